/*
 * Keeps android.os.Trace sections matched as the current hh_2 moves from one to another. Each hh_2
 * on this thread opens one section named by N(). A chain root, or a section owned by another
 * thread, also opens an outer section named by O(). b opens from the root down and c closes from
 * the leaf up, so begins and ends balance. a takes a short cut for one step between parent K() and
 * child on this thread. Otherwise it closes the whole old chain and opens the whole new one.
 */
package com.google.android.gms.internal.fido;

import android.os.Trace;

final class gh_2 {
    static void a(hh_2 from, hh_2 to) {
        if (from != null) {
            // Example: moving from a child to its parent on this thread ends only the child's
            // section and leaves the parent's open.
            if (to != null && from.K() == to && !d(from)) {
                Trace.endSection();
                return;
            } else if (to != null && from == to.K() && !d(to)) {
                e(to);
                return;
            } else {
                c(from);
            }
        }
        if (to != null) {
            b(to);
        }
    }

    static void b(hh_2 section) {
        if (!d(section) && section.K() != null) {
            b(section.K());
            e(section);
        } else {
            Trace.beginSection(section.O());
            e(section);
        }
    }

    static void c(hh_2 section) {
        if (!d(section) && section.K() != null) {
            Trace.endSection();
            c(section.K());
        } else {
            Trace.endSection();
            Trace.endSection();
        }
    }

    private static boolean d(hh_2 section) {
        return section.zza() != Thread.currentThread();
    }

    private static void e(hh_2 section) {
        String name = section.N();
        tb_2 marker = mg_2.c;
        // Trace section names are limited to 127 characters.
        if (name.length() > 127) {
            name = name.substring(0, 127);
        }
        Trace.beginSection(name);
    }
}
