// Stands in for a minified library class (Material bottom sheet dialog).
package r1;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class e_2 extends BottomSheetDialog {
    public e_2(Context context) {
        super(context);
    }
}
