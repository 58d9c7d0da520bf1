package com.dortano.multicriteriasdk.bean; public class BaseDetectionData {}
