/*
 * Plain holder pairing display text with a lookup key.
 */
package cfg99;

class ComboItem
{
 String dsc;
 String key;
 
 ComboItem(String dsc,String key){ this.dsc=dsc; this.key=key; }
 public String toString(){ return dsc; }
 public String getKey(){ return key; }
}
