// Stand-in for the consent SDK's FormError: the stand-in forms never fail, so none is made.
package com.google.android.ump;

public class FormError {
}
