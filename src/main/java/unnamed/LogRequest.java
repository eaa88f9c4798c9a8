/*
 * Value object for a batch of log events with two request timestamps, client info, and an optional
 * log source given as a number and a name. equals, hashCode and toString all cover these fields
 * plus the constant QosTier.DEFAULT, which is the same for every instance.
 */
package unnamed;

import java.util.ArrayList;

public final class LogRequest extends LogBase {
   public final long requestTimeMs;
   public final long requestUptimeMs;
   public final ClientInfo clientInfo;
   public final Integer logSource;
   public final String logSourceName;
   public final ArrayList logEvents;

   public LogRequest(long requestTimeMs, long requestUptimeMs, ClientInfo clientInfo, Integer logSource, String logSourceName, ArrayList logEvents) {
      super();
      this.requestTimeMs = requestTimeMs;
      this.requestUptimeMs = requestUptimeMs;
      this.clientInfo = clientInfo;
      this.logSource = logSource;
      this.logSourceName = logSourceName;
      this.logEvents = logEvents;
   }

   @Override
   public final boolean equals(Object other) {
      // Identical references short-circuit to true. Otherwise every field must match, and
      // logSource and logSourceName may be null as long as both sides are.
      if (other != this) {
         if (other instanceof LogRequest) {
            LogRequest that = (LogRequest) other;
            if (this.requestTimeMs == that.requestTimeMs
               && this.requestUptimeMs == that.requestUptimeMs
               && this.clientInfo.equals(that.clientInfo)) {
               Integer otherSource = that.logSource;
               Integer ownSource = this.logSource;
               if (ownSource == null ? otherSource == null : ownSource.equals(otherSource)) {
                  String otherSourceName = that.logSourceName;
                  String ownSourceName = this.logSourceName;
                  if ((ownSourceName == null ? otherSourceName == null : ownSourceName.equals(otherSourceName))
                     && this.logEvents.equals(that.logEvents)) {
                     QosTier qosTier = QosTier.DEFAULT;
                     if (qosTier.equals(qosTier)) {
                        return true;
                     }
                  }
               }
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      long requestTimeMs = this.requestTimeMs;
      long requestUptimeMs = this.requestUptimeMs;
      // Each long is folded to an int by XOR with its upper 32 bits and then mixed in by a running
      // multiply by 1000003. For example, requestTimeMs 1 folds to 1, and 1 ^ 1000003 is 1000002
      // before the first multiply.
      int hash = ((((int) (requestTimeMs ^ requestTimeMs >>> 32) ^ 1000003) * 1000003 ^ (int) (requestUptimeMs >>> 32 ^ requestUptimeMs)) * 1000003
         ^ this.clientInfo.hashCode()) * 1000003;
      Integer logSource = this.logSource;
      // A null source hashes as 0, in line with equals treating two nulls as equal.
      hash = (hash ^ (logSource == null ? 0 : logSource.hashCode())) * 1000003;
      String logSourceName = this.logSourceName;
      hash = (hash ^ (logSourceName != null ? logSourceName.hashCode() : 0)) * 1000003;
      return (this.logEvents.hashCode() ^ hash) * 1000003 ^ QosTier.DEFAULT.hashCode();
   }

   @Override
   public final String toString() {
      return "LogRequest{requestTimeMs="
         + this.requestTimeMs
         + ", requestUptimeMs="
         + this.requestUptimeMs
         + ", clientInfo="
         + this.clientInfo
         + ", logSource="
         + this.logSource
         + ", logSourceName="
         + this.logSourceName
         + ", logEvents="
         + this.logEvents
         + ", qosTier="
         + QosTier.DEFAULT
         + "}";
   }
}
