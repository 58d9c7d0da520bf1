/*
 * Holds a Bluetooth bind status code and its info value in public fields; toString prints only
 * these two, not extraC or extraD.
 */
package app.bluetooth.model;

public class BtBindStatus
{
  public int bindStatus;
  public int bindStatusInfo;
  public int extraC;
  public int extraD;
  
  public int getBindStatus()
  {
    return Integer.valueOf(this.bindStatus);
  }
  
  public int getBindStatusInfo()
  {
    return Integer.valueOf(this.bindStatusInfo);
  }
  
  @Override
  public String toString()
  {
    StringBuffer buffer = new StringBuffer(0);
    buffer.append("BTBindStatus{");
    // Output looks like BTBindStatus{BT_bind_status=1, BT_bind_status_info=0}.
    buffer.append("BT_bind_status=").append(this.bindStatus).append(", BT_bind_status_info=").append(this.bindStatusInfo).append("}");
    return buffer.toString();
  }
}
