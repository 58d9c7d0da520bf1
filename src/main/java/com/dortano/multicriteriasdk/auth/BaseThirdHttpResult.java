package com.dortano.multicriteriasdk.auth; public class BaseThirdHttpResult {}
