// Stand-in for Description of MPAndroidChart 3.1.0 (served only by JitPack). The app only switches it
// off, and this stand-in has no description text, so nothing is ever drawn for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {}
