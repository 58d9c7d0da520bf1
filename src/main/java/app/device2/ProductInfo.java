/*
 * Holds the two integer codes stored for a device name; both start at 0 until set, and toString
 * prints them as ProductInfo{btType=2, productType=71}.
 */
package app.device2;

public class ProductInfo {
    public int btType;
    public int productType;

    public ProductInfo() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ProductInfo{");
        sb.append("btType=");
        sb.append(btType);
        sb.append(", productType=");
        sb.append(productType);
        sb.append('}');
        return sb.toString();
    }
}
