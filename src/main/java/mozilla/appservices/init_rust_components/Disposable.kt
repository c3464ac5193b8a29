/*
 * Releases native-backed objects through one entry point: the companion destroy calls destroy on
 * each argument that is Disposable, or on every Disposable element of an ArrayList, Iterable or
 * map value set.
 */
package mozilla.appservices.init_rust_components

interface Disposable {
    companion object {
        public fun destroy(vararg args: Any?) {
            for (arg in args) {
                when (arg) {
                    is Disposable -> arg.destroy()
                    is ArrayList<*> -> {
                        for (idx in arg.indices) {
                            val element = arg[idx]
                            if (element is Disposable) {
                                element.destroy()
                            }
                        }
                    }

                    is Map<*, *> -> {
                        // Only the values are destroyed and the keys are left alone; a Map needs
                        // its own branch because it is not an Iterable.
                        for (element in arg.values) {
                            if (element is Disposable) {
                                element.destroy()
                            }
                        }
                    }

                    is Iterable<*> -> {
                        for (element in arg) {
                            if (element is Disposable) {
                                element.destroy()
                            }
                        }
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

    fun destroy()
}
