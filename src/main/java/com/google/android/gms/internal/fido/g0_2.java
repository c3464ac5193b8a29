/*
 * Supplies y_2 values. Subclasses provide one through a(), and the static b locates one for a
 * requested class. For y_2 itself, b first loads a fixed class by reflection and returns that
 * instance's a(). If the class is absent, b asks ServiceLoader for every registered g0_2 and
 * collects each one's a(). One collected result is returned as is and none gives null. Several
 * results are merged by reflectively calling a static combine(Collection) on cls.
 */
package com.google.android.gms.internal.fido;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class g0_2 {
    protected abstract y_2 a();

    static y_2 b(Class cls) {
        ClassLoader classLoader = g0_2.class.getClassLoader();
        if (cls.equals(y_2.class)) {
            try {
                Class loaderClass = Class.forName("com.google.protobuf.BlazeGeneratedExtensionRegistryLiteLoader", true, classLoader);
                g0_2 loader;
                try {
                    // A class that is found but cannot be built is reported as
                    // IllegalStateException and does not fall back to ServiceLoader.
                    loader = (g0_2) loaderClass.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return (y_2) cls.cast(loader.a());
            } catch (ClassNotFoundException e) {
                // No generated loader is present; fall back to the service loader below.
            }
        }
        Iterator it = ServiceLoader.load(g0_2.class, classLoader).iterator();
        ArrayList list = new ArrayList();
        while (it.hasNext()) {
            try {
                list.add((y_2) cls.cast(((g0_2) it.next()).a()));
            } catch (ServiceConfigurationError e) {
                // A provider that fails to load is logged at SEVERE and skipped, so the rest still
                // count toward the result.
                Logger.getLogger(t_2.class.getName()).logp(Level.SEVERE, "com.google.protobuf.GeneratedExtensionRegistryLoader", "load", "Unable to load ".concat(cls.getSimpleName()), e);
            }
        }
        if (list.size() == 1) {
            return (y_2) list.get(0);
        }
        if (list.size() == 0) {
            return null;
        }
        try {
            // With two or more results, cls must declare a public static combine(Collection).
            // Otherwise the reflective failure becomes IllegalStateException.
            return (y_2) cls.getMethod("combine", Collection.class).invoke(null, list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
