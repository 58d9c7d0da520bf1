/*
 * Returns the MD5 digest of a string's default-charset bytes as 32 lowercase hex digits, or an
 * empty string when any step throws, including on a null input.
 */
package app.device;

import java.security.MessageDigest;

public class Md5Utils {


    public static String md5(String str) {

        try {
            StringBuffer sb = new StringBuffer();
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 传入要计算摘要的数据
            md.update(str.getBytes());
            // 计算后获得字节数组
            byte[] bs = md.digest();
            // 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            int temp;
            for (int offset = 0; offset < bs.length; offset++) {
                temp = bs[offset];
                // Java bytes are signed, so adding 256 maps -1 to 255 and -128 to 128.
                if (temp < 0) {
                    temp += 256;
                }
                // Values below 16 are padded so each byte gives two digits: 10 becomes "0a", not
                // "a".
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }

            return sb.toString().toLowerCase();

        } catch (Exception e) {

        }

        return "";

    }

}
