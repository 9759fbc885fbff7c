// Stand-in for AsymmetricGridView's com.felipecsl.asymmetricgridview.Utils (the flat package
// layout, which no served release has): the served 2.0.1 Utils (dpToPx) under the name the app
// imports.
package com.felipecsl.asymmetricgridview;

public class Utils extends com.felipecsl.asymmetricgridview.library.Utils
{
}
