package com.dortano.multicriteriasdk.auth; public interface AuthStatusListener {}
