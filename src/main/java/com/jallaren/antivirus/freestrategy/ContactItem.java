package com.jallaren.antivirus.freestrategy;

/**
 * One picker row. position is the cursor row index and selected is the checkbox state.
 */
public class ContactItem
{
  public boolean selected = false;
  public int position;
  public String name;
  public String number;
}
