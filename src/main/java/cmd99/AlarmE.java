/*
 * Plain data holder of public int fields, with no behaviour.
 */
package cmd99;

public class AlarmE
{
 public int time;
 public int event;
 public int sensor;
 public int group;
 public int n;
 public int pos;
 public int size;
}
