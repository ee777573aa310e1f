/*
 * Text watcher that inserts the fixed characters of a mask as the user types forward, leaving the
 * '#' positions to the user and adding nothing while text is being deleted.
 */
package helpers;

import android.text.Editable;
import android.text.TextWatcher;

public class MaskWatcher implements TextWatcher {
    private boolean isRunning = false;
    private boolean isDeleting = false;

    private final String mask;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    // Crea un watcher con la mascara ###.#######.#
    public static MaskWatcher buildCpf() {
        return new MaskWatcher("###.#######.#");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // An edit counts as a deletion when more characters are removed than added, and
        // afterTextChanged then skips it.
        isDeleting = count > after;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (isRunning || isDeleting) {
            return;
        }
        isRunning = true;

        int editableLength = editable.length();
        // Example with mask ###.#######.#: after three typed characters the length is 3 and mask
        // character 3 is '.', so a dot is appended. isRunning stops that append from re-entering
        // this method.
        if (editableLength < mask.length()) {
            if (mask.charAt(editableLength) != '#') {
                editable.append(mask.charAt(editableLength));
            }
        }

        isRunning = false;
    }
}
