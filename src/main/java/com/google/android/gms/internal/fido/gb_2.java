package com.google.android.gms.internal.fido;

/**
 * Chainable setters over the hb_2 held in the inherited field b. Each method first calls the
 * inherited j(), then forwards its argument to one hb_2 method (R, S, T, U or V) and returns this.
 * The byte[] constructor seeds the base with hb_2.zzj.
 */
public final class gb_2 extends i0_2 implements v1_2 {
    private gb_2() {
        super(null);
        throw null;
    }

    public final gb_2 p(String str) {
        j();
        ((hb_2) this.b).R(str);
        return this;
    }

    public final gb_2 q(k_2 value) {
        j();
        ((hb_2) this.b).S(value);
        return this;
    }

    public final gb_2 r(String str) {
        j();
        ((hb_2) this.b).T(str);
        return this;
    }

    public final gb_2 s(long value) {
        j();
        ((hb_2) this.b).U(value);
        return this;
    }

    public final gb_2 t(jb_2 value) {
        j();
        ((hb_2) this.b).V(value);
        return this;
    }

    gb_2(byte[] marker) {
        super(hb_2.zzj);
    }
}
