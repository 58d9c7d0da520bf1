/*
 * Static shared holder for an encoded configuration string, a PharmacyInfo that starts as null,
 * and a loaded flag that starts as false.
 */
package app.device;

import com.dortano.multicriteriasdk.entity.PharmacyInfo;

public class PharmacyConfig {

  public static String encodedValue = "KFCaGT0XSHeTETl3LXKGETWBA4EKWYWUaHAQuDOdCL3EbTtGqsdjPLE6swegtB4f/dprwRdQOu8i9KfgJz//ic5umCVaPJ2WUsl0U4WocpVWvHarXnB4iWdBUALHSiXq4xDRBBu/EtV4x39esswWn4ghnd61Ni1IhPq2YsC8wIvSSFkPFPnWbGtXKVRarsVdNmH7tT5XT0JXHNiAuNEYUJSS";
  public static PharmacyInfo pharmacyInfo = null;
  public static boolean loaded = false;

}
