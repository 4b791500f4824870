/*
 * Loads one progressive media stream for its owning period. Each pass of load opens the counting
 * data source at the saved position, reads response headers for metadata intervals, and
 * initializes the extractor on either the raw source or a metadata-splitting wrapper. It applies
 * any pending seek and then reads in a loop. Reading pauses at each gate check, and after every
 * checkIntervalBytes the loader closes the gate and asks the owner to continue. cancelLoad sets a
 * volatile flag that is checked between reads. Every exit path saves the extractor's read position
 * into loadPosition and closes the source, so a later pass resumes from there.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.Map;

public final class ProgressiveMediaLoader implements CancelableLoad {
   /**
    * Shared with the extractor's read calls. A reader can write a new position here to request a
    * reopen.
    */
   public final ProcessConfig loadPosition;
   public long resumePosition;
   /**
    * True from construction, so the first pass seeks the extractor to the start position together
    * with resumePosition.
    */
   public boolean seekPending;
   public final InitConfig extractor;
   public SourceSpec dataSpec;
   public final ProgressivePeriod owner;
   public final Uri uri;
   public final CountingDataSource dataSource;
   public final AudioReady loadCondition;
   public final ProgressivePeriod eventDispatcher;
   /**
    * Volatile so that a cancel from another thread is seen by the loading thread between reads.
    */
   public volatile boolean loadCancelled;
   public TrackOutputSink loadTask;
   public boolean finished;

   public ProgressiveMediaLoader(ProgressivePeriod owner_, Uri uri_, StreamDataSource dataSource_, InitConfig extractor_, ProgressivePeriod eventDispatcher_, AudioReady loadCondition_) {
      this.owner = owner_;
      this.uri = uri_;
      this.dataSource = new CountingDataSource(dataSource_);
      this.extractor = extractor_;
      this.eventDispatcher = eventDispatcher_;
      this.loadCondition = loadCondition_;
      this.loadPosition = new ProcessConfig(0);
      this.seekPending = true;
      LoadIdSource.NEXT_ID.getAndIncrement();
      this.dataSpec = this.buildDataSpec(0L);
   }

   /**
    * Builds a request from the given byte position with the default headers. The -1 argument is
    * the same value the load loop treats as an unknown length. A null uri fails the check.
    */
   public final SourceSpec buildDataSpec(long position) {
      Collections.emptyMap();
      Map headers = ProgressivePeriod.DEFAULT_HEADERS;
      Uri uri = this.uri;
      NullChecks.checkNotNull(uri, "The uri must be set.");
      return new SourceSpec(uri, 1, null, headers, position, -1L, null, 6);
   }

   @Override
   public final void cancelLoad() {
      this.loadCancelled = true;
   }

   @Override
   public final void load() throws IOException {
      // 0 means keep reading. 1 means the reader wants a reopen at loadPosition. Any other value
      // ends loading.
      int result = 0;

      while (result == 0 && !this.loadCancelled) {
         cancelled: {
            try {
               long position = this.loadPosition.position;
               SourceSpec spec = this.dataSpec = this.buildDataSpec(position);
               long length = this.dataSource.open(spec);
               if (this.loadCancelled) {
                  break cancelled;
               }

               if (length != -1L) {
                  // The opened length counts from the position, so adding the position gives the
                  // total. Example: opening at 1000 and reporting 4000 gives 5000.
                  length += position;
                  ProgressivePeriod owner = this.owner;
                  owner.handler.post(new PeriodTask(owner, 2));
               }

               this.owner.icyHeaders = IcyInfo.parse(this.dataSource.upstream.getResponseHeaders());
               CountingDataSource source = this.dataSource;
               IcyInfo icyHeaders = this.owner.icyHeaders;
               StreamDataSource input;
               int interval;
               // A metadata interval other than -1 means metadata is interleaved with the stream.
               // The source is wrapped to split it out, and a metadata track output is prepared.
               if (icyHeaders != null && (interval = icyHeaders.metadataInterval) != -1) {
                  input = new MetadataSplittingSource(source, interval, this);
                  (this.loadTask = this.owner.prepareTrackOutput(new TrackId(0, true))).format(ProgressivePeriod.METADATA_FORMAT);
               } else {
                  input = source;
               }

               this.extractor.init(input, this.uri, this.dataSource.upstream.getResponseHeaders(), position, length, this.eventDispatcher);
               if (this.owner.icyHeaders != null) {
                  ContainerExtractor reader = (ContainerExtractor)this.extractor.reader;
                  if (reader != null && reader instanceof HeaderAwareExtractor) {
                     ((HeaderAwareExtractor)reader).icyPresent = true;
                  }
               }

               // The seek runs only once per pending request and is then cleared, so later reopens
               // do not seek again.
               if (this.seekPending) {
                  ContainerExtractor reader = (ContainerExtractor)this.extractor.reader;
                  reader.getClass();
                  reader.seek(position, this.resumePosition);
                  this.seekPending = false;
               }

               while (result == 0 && !this.loadCancelled) {
                  // Block until loading is allowed to continue.
                  try {
                     AudioReady condition = this.loadCondition;
                     synchronized (condition) {
                        // Waits until the gate is opened. An interrupt becomes an
                        // InterruptedIOException so that it propagates as an I/O failure.
                        while (!condition.open) {
                           condition.wait();
                        }
                     }
                  } catch (InterruptedException e) {
                     throw new InterruptedIOException();
                  }

                  ContainerExtractor reader = (ContainerExtractor)this.extractor.reader;
                  reader.getClass();
                  ReadableInput readerInput = (ReadableInput)this.extractor.input;
                  readerInput.getClass();
                  result = reader.read(readerInput, this.loadPosition);
                  long readPosition = this.extractor.readPosition();
                  // Example: with an interval of 1024 and a start position of 0, a read that
                  // reaches 1500 closes the gate and posts the continue request. The next
                  // threshold becomes 2524.
                  if (readPosition > this.owner.checkIntervalBytes + position) {
                     AudioReady condition = this.loadCondition;
                     synchronized (condition) {
                        condition.open = false;
                     }

                     ProgressivePeriod owner = this.owner;
                     owner.handler.post(owner.continueLoadingRunnable);
                     position = readPosition;
                  }
               }
            } catch (Throwable e) {
               // On failure, the position is saved unless a reopen was requested. The source is
               // closed before rethrowing.
               if (result != 1 && this.extractor.readPosition() != -1L) {
                  this.loadPosition.position = this.extractor.readPosition();
               }

               Checks.closeQuietly(this.dataSource);
               throw e;
            }

            // On result 1, the position the reader set is kept and the result is reset, so the
            // outer loop reopens from there. For any other result, the read position is saved.
            if (result == 1) {
               result = 0;
            } else if (this.extractor.readPosition() != -1L) {
               this.loadPosition.position = this.extractor.readPosition();
            }

            Checks.closeQuietly(this.dataSource);
            continue;
         }

         // Reached when cancellation is seen right after opening: save the position, close the
         // source and stop.
         if (result != 1 && this.extractor.readPosition() != -1L) {
            this.loadPosition.position = this.extractor.readPosition();
         }

         Checks.closeQuietly(this.dataSource);
         return;
      }
   }
}
