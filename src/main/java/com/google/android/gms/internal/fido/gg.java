package com.google.android.gms.internal.fido;

import java.util.UUID;

/**
 * Abstract ag that keeps the zg_2 given at construction, after both constructors pass base.e() to
 * pi_2.a. P() combines that zg_2 with R() through zg_2.a.
 */
abstract class gg extends ag {
    private final zg_2 f;

    gg(String name, hh_2 parent, zg_2 base, fh_2 settings) {
        super(name, parent, settings);
        pi_2.a(base.e());
        this.f = base;
    }

    gg(String name, UUID uuid, String label, zg_2 base, fh_2 settings) {
        super(name, uuid, label, settings);
        pi_2.a(base.e());
        this.f = base;
    }

    @Override
    public final zg_2 P() {
        return zg_2.a(this.f, R());
    }
}
