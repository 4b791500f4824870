/*
 * Task over a pack session manager with two modes. Mode 0 scans every session and keeps, for each
 * requested pack name, the session with the highest id. Any other mode runs a mode-0 task through
 * the manager's runLocked. It then cancels each found pack whose status is 1, 7, 2 or 3, and
 * returns a map from each requested name to its resulting status.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class SessionTask implements LockedTask {
    public final int kind;
    public final PackSessionManager manager;
    public final List packNames;

    public SessionTask(PackSessionManager manager, List packNames, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.packNames = packNames;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        List packNames = this.packNames;
        PackSessionManager manager = this.manager;
        switch (kind) {
            case 0: {
                HashMap latest = new HashMap<>();
                for (PackSession pack : ((Collection<PackSession>) manager.sessions.values())) {
                    String packName = ((String) pack.state.packName);
                    if (packNames.contains(packName)) {
                        PackSession existing = (PackSession) latest.get(packName);
                        // A missing entry counts as -1, so the first match is always stored and
                        // later ones replace it only with a strictly higher sessionId; e.g. ids 4,
                        // 9, 6 keep 9.
                        if ((existing == null ? -1 : existing.sessionId) < pack.sessionId) {
                            latest.put(packName, pack);
                        }
                    }
                }
                return latest;
            }
            default: {
                manager.getClass();
                Map byName = (Map)manager.runLocked(new SessionTask(manager, packNames, 0));
                HashMap result = new HashMap<>();
                for (String packName : (List<String>)packNames) {
                    PackSession pack = (PackSession) byName.get(packName);
                    // A requested name with no session is reported with status 8.
                    if (pack == null) {
                        result.put(packName, 8);
                        continue;
                    }
                    PackState state = pack.state;
                    int status = state.status;
                    if (status == 1 || status == 7 || status == 2 || status == 3) {
                        try {
                            // Status becomes 6 before the cancel work is submitted. If
                            // SessionMissingException is thrown, it is logged and the pack is
                            // still reported as 6.
                            state.status = 6;
                            ((Executor) manager.executorProvider.provide()).execute(new ManagerTask(25, manager, pack, false));
                            manager.packTracker.cancel(packName);
                        } catch (SessionMissingException ex) {
                            PackSessionManager.LOGGER.info("Session %d with pack %s does not exist, no need to cancel.", pack.sessionId, packName);
                        }
                    }
                    result.put(packName, state.status);
                }
                return result;
            }
        }
    }
}
