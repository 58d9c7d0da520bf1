package com.dortano.multicriteriasdk.utils; public interface NoProguard {}
