package com.altania.tdcommonmodel.utils.permission;

/**
 * The app's own permission that guards the wear broadcasts (device state, connection, device
 * list): only this app holds it, so only it sends and receives them.
 */
public class BonePermissions {
    public static final String permission = "com.altania.bone.permission.DEVICE_STATE";

    public static final String BONE_PERMISSION = permission;

    public static final String BROADCAST_PERMISSION = permission;

    public static final String PERMISSION_BASE = permission;
}
