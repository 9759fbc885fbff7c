// Stand-in for AsymmetricGridView's com.felipecsl.asymmetricgridview.AsymmetricItem (the flat
// package layout, which no served release has): the served 2.0.1 item type (a Parcelable with
// column and row spans) under the name the app imports.
package com.felipecsl.asymmetricgridview;

public interface AsymmetricItem extends com.felipecsl.asymmetricgridview.library.model.AsymmetricItem
{
}
