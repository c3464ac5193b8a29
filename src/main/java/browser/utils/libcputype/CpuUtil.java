/*
 * Turns the primary ABI string that Android reports for the device into one of four fixed names,
 * so callers never see any other value. The class is a stateless static utility.
 */
package browser.utils.libcputype;

import android.os.Build;
import android.text.TextUtils;

public final class CpuUtil {

    // 32-bit ARM.
    private static final String ABI_ARMEABI = "armeabi";
    // 32-bit ARMv7.
    private static final String ABI_ARMEABI_V7A = "armeabi-v7a";
    // 64-bit ARM architecture.
    private static final String ABI_ARM64_8A = "arm64-v8a";
    // 32-bit x86.
    private static final String ABI_X86 = "x86";
    // 64-bit x86.
    private static final String ABI_X86_64 = "x86_64";

    /**
     * The private constructor means the class is never instantiated and is used only through its
     * static method.
     */
    private CpuUtil() {
    }

    /**
     * Maps {@link Build#CPU_ABI} to one of the supported ABIs.
     * "armeabi" is treated as "armeabi-v7a", and any ABI that is not
     * recognised also falls back to "armeabi-v7a".
     *
     * @return An appropriate ABI for this device.
     */
    public static String getCpuAbi() {
        final String cpuAbi = Build.CPU_ABI;
        // TextUtils.equals accepts null without throwing, so a null CPU_ABI reaches the final
        // return.
        if (TextUtils.equals(cpuAbi, ABI_ARMEABI_V7A) ||
                TextUtils.equals(cpuAbi, ABI_ARMEABI)) {
            return ABI_ARMEABI_V7A;
        } else if (TextUtils.equals(cpuAbi, ABI_X86)) {
            return ABI_X86;
        } else if (TextUtils.equals(cpuAbi, ABI_X86_64)) {
            return ABI_X86_64;
        } else if (TextUtils.equals(cpuAbi, ABI_ARM64_8A)) {
            return ABI_ARM64_8A;
        }
        // For example, "mips" or a null value both end here and give "armeabi-v7a".
        return ABI_ARMEABI_V7A;
    }
}
