package com.misanor.kdcc.bbps;

import com.misanor.kdcc.deltabbps.DeltaBBPSActivity;

/**
 * Bill payment host for bill-pay type "H": DeltaBBPSActivity's home, which opens at the category
 * that the "catname" extra names when there is one.
 */
public class OmniBBPSActivity extends DeltaBBPSActivity {
}
