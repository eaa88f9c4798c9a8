/*
 * A CancellationException carrying the Job it reports, with equals, hashCode and toString built
 * from message, job and cause. fillInStackTrace installs an empty stack trace, so no frames are
 * ever captured.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class JobCancellationException extends CancellationException {
    public final transient Job job;

    public JobCancellationException(String str, Throwable th, Job job) {
        super(str);
        this.job = job;
        // A null cause leaves the cause unset rather than calling initCause with null.
        if (th != null) {
            initCause(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof JobCancellationException) {
            JobCancellationException jobCancellationException = (JobCancellationException) obj;
            // Equal only when message, job and cause all match through
            // GfxSchemaReader.equalsNullable.
            if (GfxSchemaReader.equalsNullable(jobCancellationException.getMessage(), getMessage()) && GfxSchemaReader.equalsNullable(jobCancellationException.job, this.job) && GfxSchemaReader.equalsNullable(jobCancellationException.getCause(), getCause())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public final int hashCode() {
        String message = getMessage();
        // The message must be non-null, or this dereference throws NullPointerException; the hash
        // is (job + 31 * message) * 31 + cause, using 0 when there is no cause.
        message.getClass();
        int hashCode = (this.job.hashCode() + (message.hashCode() * 31)) * 31;
        Throwable cause = getCause();
        return hashCode + (cause != null ? cause.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return super.toString() + "; job=" + this.job;
    }
}
