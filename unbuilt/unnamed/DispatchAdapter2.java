/*
 * Holds one target object and an integer kind, and lets that single class stand in for many
 * unrelated callback interfaces. Each method casts the target to the type it expects. Methods that
 * switch on kind use it to pick a branch, so the creator must pair each kind with a target of the
 * matching type, or the cast throws ClassCastException. The two final fields are the only state,
 * and no method calls another.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.internal.InternalAuthProvider;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.util.Function;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.bidmachine.ContextProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchAdapter2 implements ListenerInvocation, ListenerCallback, ListenerAction, ProviderHandler, Continuation, TimeToSampleMapper, SampleIndexMapper, SamplePositionMapper, ValueSupplier, ResultSupplier, Function, CodecScorer, CodecRanker, DecoderScorer, TimedDataConsumer
{
    /**
     * The object each callback acts on. Its runtime type must match the interface method called
     * and, where a method switches, the kind.
     */
    public final Object target;
    /**
     * Selects the branch inside methods that switch. Values outside a method's explicit cases fall
     * to its default branch.
     */
    public final int kind;
    
    public DispatchAdapter2(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public long scaleTimestamp(long timestamp) {
        FlacStreamInfo source = (FlacStreamInfo) this.target;
        switch (this.kind) {
            case 20:
                return SdkLevel2.clamp(timestamp * source.sampleRate / 1000000L, 0L, source.totalSamples - 1L);
            case 19:
                return SdkLevel.clamp(timestamp * source.sampleRate / 1000000L, 0L, source.totalSamples - 1L);
            default:
                return SdkLevelCompat.clamp(timestamp * source.sampleRate / 1000000L, 0L, source.totalSamples - 1L);
        }
    }
    
    @Override
    public Object apply(final Object ex) {
        final Object o = this.target;
        switch (this.kind) {
            default: {
                final StagedPipeline pipelineToApply = (StagedPipeline) o;
                final Document document = (Document) ex;
                // Throws NullPointerException on a null document before the pipeline sees it.
                document.getClass();
                return !((Collection)pipelineToApply.applyStages(PipelineInputs.single((DocumentContext) document))).isEmpty();
            }
            case 24: {
                return ((Query)o).g((Document)ex);
            }
        }
    }
    
    @Override
    public int compare(final Object obj) {
        final Object o = this.target;
        switch (this.kind) {
            default: {
                final ErrorInfo ei = (ErrorInfo) o;
                final CodecEntry codecEntry = (CodecEntry)obj;
                return (codecEntry.mimeType.equals(ei.sampleMimeType) || codecEntry.mimeType.equals(CodecLookup.alternativeMimeType(ei))) && codecEntry.isFormatSupported(ei, false) ? 1 : 0;
            }
            case 26: {
                final MediaTrackFormat trackFormat = (MediaTrackFormat) o;
                final MediaCodecEntry codecEntry = (MediaCodecEntry)obj;
                return (codecEntry.mimeType.equals(trackFormat.sampleMimeType) || codecEntry.mimeType.equals(MediaCodecLookup.alternativeMimeType(trackFormat))) && codecEntry.isFormatSupported(trackFormat, false) && codecEntry.isCompatible(trackFormat) ? 1 : 0;
            }
            case 27: {
                final TrackFormat format = (TrackFormat) o;
                final CodecInfo codecInfo = (CodecInfo) obj;
                try {
                    return codecInfo.isFormatSupported(format) ? 1 : 0;
                }
                catch (DecoderQueryException queryException) {
                    return -1;
                }
            }
        }
    }
    
    @Override
    public void onStreamTime(final long timeUs, final BinaryReader binaryReader) {
        CaptionUtil.consume(timeUs, binaryReader, ((CaptionReader) this.target).outputs);
    }
    
    @Override
    public void setAuthProvider(final Provider provider) {
        final AuthTokenProvider tokenProvider = (AuthTokenProvider) this.target;
        synchronized (tokenProvider) {
            tokenProvider.authProvider = (InternalAuthProvider) provider.get();
            tokenProvider.refreshUser();
            tokenProvider.authProvider.addIdTokenListener(tokenProvider.idTokenListener);
        }
    }
    
    @Override
    public Object get() {
        final Object o = this.target;
        switch (this.kind) {
            default: {
                final ContextProvider contextProvider = (ContextProvider) o;
                final AtomicBoolean initialized = InitState.initialized;
                return InitState.resolve(ContextWrappers.wrap(contextProvider.getApplicationContext()));
            }
            case 23: {
                final BackfillJob job = (BackfillJob) o;
                final PersistenceHolder holder = (PersistenceHolder) job.indexManagerSource;
                final IndexStore indexStore = holder.persistence.indexManager;
                final HashSet processedGroups = new HashSet();
                final int maxDocuments = job.maxDocuments;
                // Document budget for this pass. For example, with maxDocuments 50, group A
                // changing 30 documents leaves 20, group B changing 20 leaves 0, the loop ends and
                // the method returns 50.
                int remaining = job.maxDocuments;
                while (remaining > 0) {
                    final String collectionGroup = indexStore.nextCollectionGroup();
                    // Stops when no group is left or a group comes round again, so one pass
                    // handles each collection group at most once.
                    if (collectionGroup == null || processedGroups.contains(collectionGroup)) {
                        break;
                    }
                    LogUtil.log(1, "IndexBackfiller", "Processing collection: %s", collectionGroup);
                    final IndexStore store = holder.persistence.indexManager;
                    final LocalDocumentStore localDocuments = ((PersistenceHolder) job.documentsSource).persistence.localDocuments;
                    final IndexOffset existingOffset = store.minOffset(collectionGroup);
                    final Map documents = ((RemoteDocumentStore) localDocuments.remoteDocuments).getAll(collectionGroup, existingOffset, remaining);
                    Map overlays;
                    // Overlays only fill the budget the fetched documents leave. With 50 remaining
                    // and 45 documents fetched, up to 5 overlays are read; with 50 fetched, the
                    // map stays empty.
                    if (remaining - documents.size() > 0) {
                        overlays = ((DocumentOverlayStore) localDocuments.overlays).getOverlays(existingOffset.largestBatchId, remaining - documents.size(), collectionGroup);
                    }
                    else {
                        overlays = new HashMap();
                    }
                    // -1 stands for no overlay seen. The later Math.max with the stored batch id
                    // keeps it from lowering the offset.
                    int max = -1;
                    for (final OverlayEntry entry : (Collection<OverlayEntry>) overlays.values()) {
                        // Documents already fetched keep their entry. Other overlay keys get their
                        // remote document when the mutation is a PatchChange, and an invalid
                        // placeholder document otherwise.
                        if (!documents.containsKey(entry.mutation.key)) {
                            final DocumentMutation mutation = entry.mutation;
                            final DocumentKey key = mutation.key;
                            documents.put(key, mutation instanceof PatchChange ? ((RemoteDocumentStore) localDocuments.remoteDocuments).get(key) : DocumentContext.newInvalid(key));
                        }
                        max = Math.max(max, entry.largestBatchId);
                    }
                    localDocuments.populateOverlays(overlays, documents.keySet());
                    final BackfillResult result = BackfillResult.of(localDocuments.computeViews(documents, overlays, Collections.EMPTY_SET), max);
                    final DocumentMap changed = result.documents;
                    store.updateIndexEntries(changed);
                    final Iterator iterator = changed.iterator();
                    // Starts from the stored offset and keeps the largest document offset seen, so
                    // a group's offset never moves backward.
                    IndexOffset latest = existingOffset;
                    while (iterator.hasNext()) {
                        final Document document = (Document) ((Map.Entry) iterator.next()).getValue();
                        final IndexOffset candidate = IndexOffset.fromDocument(document);
                        if (candidate.compare(latest) > 0) {
                            latest = candidate;
                        }
                    }
                    final IndexOffset newOffset = new IndexOffset(latest.readTime, latest.documentKey, Math.max(result.batchId, existingOffset.largestBatchId));
                    LogUtil.log(1, "IndexBackfiller", "Updating offset: %s", newOffset);
                    store.updateCollectionGroup(collectionGroup, newOffset);
                    // Charges the budget by the documents actually changed, then marks the group
                    // done for this pass.
                    remaining -= changed.size();
                    processedGroups.add(collectionGroup);
                }
                return maxDocuments - remaining;
            }
        }
    }
    
    @Override
    public void invoke(final Object o) {
        final Object o2 = this.target;
        switch (this.kind) {
            case 0: {
                ((PlaybackListener)o).onMediaMetadataChanged((PlaybackMetadata) o2);
                break;
            }
            case 1: {
                final MediaPlayerMetadata metadata = (MediaPlayerMetadata) o2;
                final MediaPlayerListener listener = (MediaPlayerListener)o;
                final int initialValue = PlayerDefaults.INITIAL_VALUE;
                listener.onMediaMetadataChanged(metadata);
                break;
            }
            case 2: {
                ((PlayerListener)o).onMediaMetadataChanged((PlayerMetadata) o2);
                break;
            }
            case 3: {
                ((PlayerListener)o).onTrackSelectionParametersChanged((PlayerTrackSelectionParams) o2);
                break;
            }
            case 4: {
                ((PlaybackListener)o).onTrackSelectionParametersChanged((PlaybackTrackSelectionParams) o2);
                break;
            }
            case 5: {
                ((PlaybackListener)o).onCues((PlaybackCues) o2);
                break;
            }
            case 6: {
                ((MediaPlayerListener)o).onCues((MediaPlayerCues) o2);
                break;
            }
            case 7: {
                ((PlayerListener)o).onCues((PlayerCues) o2);
                break;
            }
            case 8: {
                ((PlaybackListener)o).onMediaMetadataChanged(((PlaybackPlayerHolder) o2).player.mediaMetadata);
                break;
            }
            case 9: {
                ((MediaPlayerListener)o).onMediaMetadataChanged(((ChannelState) o2).player.mediaMetadata);
                break;
            }
            case 10: {
                ((PlayerListener)o).onMediaMetadataChanged(((PlayerHolder) o2).player.mediaMetadata);
                break;
            }
            case 11: {
                ((PlaybackListener)o).onMetadata((PlaybackMetadataFrame) o2);
                break;
            }
            case 12: {
                ((MediaPlayerListener)o).onMetadata((MediaPlayerMetadataFrame) o2);
                break;
            }
            case 13: {
                ((PlayerListener)o).onMetadata((PlayerMetadataFrame) o2);
                break;
            }
            default: {
                ((PlayerListener)o).onDeviceInfoChanged((PlayerDeviceInfo) o2);
                break;
            }
        }
    }
    
    @Override
    public Object then(final Task task) {
        return FirebaseRemoteConfig.e((Task)this.target, task);
    }
}
