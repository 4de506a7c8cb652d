package com.allevia.quran; public interface MyInterface { void foo(int position, int action); }
