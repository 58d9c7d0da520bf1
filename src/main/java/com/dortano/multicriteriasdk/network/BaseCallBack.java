package com.dortano.multicriteriasdk.network; public interface BaseCallBack {}
