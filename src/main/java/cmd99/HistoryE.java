/*
 * Plain data holder of public int fields, with no behaviour.
 */
package cmd99;

public class HistoryE
{
 public int date;
 public int time;
 public int event;
 public int sensor;
 public int group;
 
 public int size;
}
