package com.dortano.multicriteriasdk.entity; public class BoothDeviceConnectState {}
