package com.dortano.multicriteriasdk.blebooth; public class EasyBleException {}
