package com.dortano.multicriteriasdk.obscure; public class BluetoothHelper {}
