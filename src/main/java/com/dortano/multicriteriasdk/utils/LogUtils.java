package com.dortano.multicriteriasdk.utils; public class LogUtils {}
