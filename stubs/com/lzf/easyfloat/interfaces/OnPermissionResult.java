// Stand-in for EasyFloat's permission callback (com.lzf.easyfloat, not on Maven Central).
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
