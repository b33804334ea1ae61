/*
 * Both flags start true. Serializable lets an instance travel as an intent extra.
 */
package com.ixrilor.qr;

import java.io.Serializable;

/**
 * Scan settings a screen may pass in its intent extras as "zxingConfig": whether a scan beeps
 * and whether it vibrates.
 */
public class ZxingConfig implements Serializable {

    private boolean playBeep = true;
    private boolean shake = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public boolean isShake() {
        return shake;
    }
}
