package com.dortano.multicriteriasdk.entity; public class DetectionResultInfo {}
