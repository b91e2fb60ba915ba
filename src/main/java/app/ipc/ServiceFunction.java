package app.ipc;

import com.mivario.clash.service.RemoteService;

import j5.we;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.state.b_2;
import app.state.e_2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Lambda function for service operations
 */
public final class ServiceFunction implements Function1 {
    
    /**
     * 0 runs the startCore body, and any other value runs the preference update.
     */
    public final int kind;
    /** startCore body. */
    private static final int KIND_START_CORE = 0;
    /** Updates the stored preferences for a key. */
    private static final int KIND_UPDATE_PREFERENCES = 1;

    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Note the order: the done interface is stored second and the callback third, the reverse of
     * startCore's parameters.
     */
    public ServiceFunction(RemoteService service, VoidInterface voidInterface, CallbackInterface callback) {
        this.kind = KIND_START_CORE;
        this.first = service;
        this.second = voidInterface;
        this.third = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        switch (kind) {
            case KIND_START_CORE: {
                RemoteService service = (RemoteService) first;
                VoidInterface voidInterface = (VoidInterface) second;
                CallbackInterface callback = (CallbackInterface) third;
                String message = (String) obj;

                RemoteService remoteService = service;
                CallbackInterface callbackInterface = callback;
                VoidInterface voidInterface2 = voidInterface;
                SetupUploadContinuation setupUploadContinuation = new SetupUploadContinuation(message, voidInterface2, callbackInterface, null);
                tb.v_2.k(remoteService, null, null, setupUploadContinuation, 3);
                return Unit.INSTANCE;
            }

            default: {
                // Preference update: key is the value being recorded, and themedIconsKey names the
                // set it joins.
                String key = (String) first;
                String iconProviderName = (String) second;
                e_2 themedIconsKey = (e_2) third;
                b_2 prefs = (b_2) obj;

                Long zero = 0L;
                e_2 themeDarkModeKey = y7.i.c;
                e_2 themeCustomColorKey = y7.i.d;
                String storedName = "";
                // themeCustomColorKey holds the last key recorded. A repeat key only moves between
                // sets and leaves the count alone.
                Object lastKey = we.a(prefs, themeCustomColorKey, "");

                if (((String) lastKey).equals(key)) {
                    e_2 find = y7.i.c(prefs, key);
                    // The key is moved only when the set holding it is named differently from
                    // iconProviderName.
                    if (find != null && !find.a.equals(iconProviderName)) {
                        e_2 find2 = y7.i.c(prefs, key);
                        if (find2 != null) {
                            Object storedSet = we.a(prefs, find2, new HashSet());
                            HashSet remaining = new HashSet<>((Collection) storedSet);
                            remaining.remove(key);
                            // An emptied set is deleted rather than stored empty.
                            if (remaining.isEmpty()) {
                                prefs.d(find2);
                            } else {
                                prefs.f(find2, remaining);
                            }
                        }
                        Object currentSet = we.a(prefs, themedIconsKey, new HashSet());
                        HashSet themeSet = new HashSet<>((Collection) currentSet);
                        themeSet.add(key);
                        prefs.f(themedIconsKey, themeSet);
                    }
                } else {
                    // New key: themeDarkModeKey holds the stored count, which defaults to 0.
                    Object storedCount = we.a(prefs, themeDarkModeKey, zero);
                    long count = ((Long) storedCount).longValue();
                    // If this add would make the count 30, the smallest value is evicted first.
                    // Example: with count 29, one value is removed, 28 is stored, and the add
                    // below stores 29.
                    if (Long.valueOf(count + 1L) == Long.valueOf(30L)) {
                        Object storedCountBefore = we.a(prefs, themeDarkModeKey, zero);
                        long countBefore = ((Long) storedCountBefore).longValue();
                        Set oldestSet = new HashSet();
                        String oldestValue = null;
                        // Find the smallest stored value across all set entries
                        Iterator iterator = prefs.a().entrySet().iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            Object value = ((Map.Entry) next).getValue();
                            if (value instanceof Set) {
                                Iterator iterator2 = ((Set) ((Map.Entry) next).getValue()).iterator();
                                while (true) {
                                    if (!iterator2.hasNext()) {
                                        break;
                                    } else {
                                        Object next2 = iterator2.next();
                                        // Strict less-than keeps the first of equal values, so a
                                        // tie does not replace the current pick.
                                        if (oldestValue != null) {
                                            if (oldestValue.compareTo((String) next2) <= 0) {
                                                continue;
                                            }
                                        }
                                        // The owning entry's name is kept so the trimmed set can
                                        // be written back under it.
                                        storedName = ((e_2) ((Map.Entry) next).getKey()).a;
                                        oldestSet = (Set) ((Map.Entry) next).getValue();
                                        oldestValue = (String) next2;
                                    }
                                }
                            }
                        }
                        // If no set holds a value, oldestValue stays null and the remove does
                        // nothing.
                        HashSet trimmed = new HashSet(oldestSet);
                        trimmed.remove(oldestValue);
                        // Written back even when empty, unlike the delete branch above.
                        e_2 toRemove = new e_2(storedName);
                        prefs.f(toRemove, trimmed);
                        count = countBefore - 1L;
                        e_2 size = themeDarkModeKey;
                        prefs.f(size, Long.valueOf(count));
                    }
                    Object currentSet = we.a(prefs, themedIconsKey, new HashSet());
                    HashSet set12 = new HashSet<>((Collection) currentSet);
                    set12.add(key);
                    prefs.f(themedIconsKey, set12);
                    // count is either the stored count or the reduced count after eviction, so
                    // this stores one more than that.
                    prefs.f(themeDarkModeKey, Long.valueOf(count + 1L));
                    prefs.f(themeCustomColorKey, key);
                }
                return null;
            }
        }
    }

    /**
     * outer is not kept. Only the three values needed by the update branch are stored.
     */
    public ServiceFunction(y7.i outer, String key, String iconProviderName, e_2 themedIconsKey) {
        this.kind = KIND_UPDATE_PREFERENCES;
        this.first = key;
        this.second = iconProviderName;
        this.third = themedIconsKey;
    }

}
