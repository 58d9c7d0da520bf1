package com.dortano.multicriteriasdk.obscure; public class ClassicBluetoothScanner {}
