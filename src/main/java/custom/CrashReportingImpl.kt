/*
 * Meets the CrashReporting contract without reporting anything: breadcrumbs are dropped and each
 * caught exception gets a new, unrelated Job back.
 */
package custom

import kotlinx.coroutines.Job

import mozilla.components.concept.base.crash.Breadcrumb
import mozilla.components.concept.base.crash.CrashReporting

class CrashReportingImpl internal constructor() : CrashReporting {

    override fun recordCrashBreadcrumb(breadcrumb: Breadcrumb) {
    }


    override fun submitCaughtException(throwable: Throwable): Job {
        return Job()
    }
}
