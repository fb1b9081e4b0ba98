/* Stand-in for RxCache (io.rx_cache2), not served on Maven: turns a provider interface into a proxy that caches each loader's result in memory and as JSON files, per method, DynamicKey and group, with @LifeCache lifetimes and Evict* arguments. */
package io.rx_cache2.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.victoralbertos.jolyglot.GsonSpeaker;

/**
 * Each provider method takes an Observable loader and optionally a DynamicKey or DynamicKeyGroup
 * and an EvictProvider / EvictDynamicKey, and returns Observable&lt;T&gt; or
 * Observable&lt;Reply&lt;T&gt;&gt;. On subscription: an evicting argument first drops the
 * provider's records (EvictProvider) or the records under the key (EvictDynamicKey) and then
 * loads; otherwise a live record from memory, then from disk, is returned, and only a miss runs
 * the loader, whose values are stored. Records written to disk live in
 * persistence-folder/method-name/; when the folder grows past the size limit the oldest files go.
 */
public final class RxCache {

    private static final String SOURCE_MEMORY = "MEMORY";
    private static final String SOURCE_PERSISTENCE = "PERSISTENCE";
    private static final String SOURCE_CLOUD = "CLOUD";
    private static final int DEFAULT_MAX_MB = 100;

    private final File directory;
    private final GsonSpeaker speaker;
    private final long maxBytes;
    private final Map<String, MemoryRecord> memory = new ConcurrentHashMap<>();

    private RxCache(File directory, GsonSpeaker speaker, int maxMB) {
        this.directory = directory;
        this.speaker = speaker;
        this.maxBytes = maxMB * 1024L * 1024L;
    }

    public static final class Builder {

        private int maxMB = DEFAULT_MAX_MB;

        /** Upper bound of the disk folder, in megabytes. */
        public Builder setMaxMBPersistenceCache(Integer maxMgPersistenceCache) {
            if (maxMgPersistenceCache != null && maxMgPersistenceCache > 0) {
                this.maxMB = maxMgPersistenceCache;
            }
            return this;
        }

        /** Uses cacheDirectory (created when missing) for the JSON records written through jolyglot. */
        public RxCache persistence(File cacheDirectory, GsonSpeaker jolyglot) {
            if (cacheDirectory == null) {
                throw new IllegalArgumentException("RxCache persistence folder is null");
            }
            if (jolyglot == null) {
                throw new IllegalArgumentException("RxCache requires a Jolyglot speaker");
            }
            if (!cacheDirectory.isDirectory() && !cacheDirectory.mkdirs() && !cacheDirectory.isDirectory()) {
                throw new IllegalArgumentException("RxCache persistence folder cannot be created: " + cacheDirectory);
            }
            return new RxCache(cacheDirectory, jolyglot, maxMB);
        }
    }

    /** A proxy implementing providers; every call works as described on this class. */
    @SuppressWarnings("unchecked")
    public <T> T using(final Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return "RxCache proxy for " + providers.getName();
                            }
                        }
                        return call(method, args == null ? new Object[0] : args);
                    }
                });
    }

    private Observable<Object> call(Method method, Object[] args) {
        Observable<Object> loader = null;
        Object key = null;
        Object group = null;
        EvictProvider evict = null;
        for (Object arg : args) {
            if (arg instanceof Observable) {
                loader = castObservable(arg);
            } else if (arg instanceof DynamicKey) {
                key = ((DynamicKey) arg).getDynamicKey();
            } else if (arg instanceof DynamicKeyGroup) {
                key = ((DynamicKeyGroup) arg).getDynamicKey();
                group = ((DynamicKeyGroup) arg).getGroup();
            } else if (arg instanceof EvictProvider) {
                evict = (EvictProvider) arg;
            }
        }
        if (loader == null) {
            throw new IllegalArgumentException(method.getName() + " needs an Observable loader argument");
        }

        Type dataType = Object.class;
        boolean asReply = false;
        Type returnType = method.getGenericReturnType();
        if (returnType instanceof ParameterizedType) {
            Type inner = ((ParameterizedType) returnType).getActualTypeArguments()[0];
            if (inner instanceof ParameterizedType && ((ParameterizedType) inner).getRawType() == Reply.class) {
                asReply = true;
                inner = ((ParameterizedType) inner).getActualTypeArguments()[0];
            }
            dataType = inner;
        }
        LifeCache life = method.getAnnotation(LifeCache.class);
        long lifeMillis = life == null ? 0L : life.timeUnit().toMillis(life.duration());

        return lookup(method.getName(), key == null ? "" : String.valueOf(key),
                group == null ? "" : String.valueOf(group), evict, loader, dataType, asReply, lifeMillis);
    }

    @SuppressWarnings("unchecked")
    private static Observable<Object> castObservable(Object arg) {
        return (Observable<Object>) arg;
    }

    private Observable<Object> lookup(final String provider, final String key, final String group,
                                      final EvictProvider evict, final Observable<Object> loader,
                                      final Type dataType, final boolean asReply, final long lifeMillis) {
        return Observable.defer(new Callable<ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> call() {
                if (evict != null && evict.evict()) {
                    if (evict instanceof EvictDynamicKey) {
                        evictKey(provider, key);
                    } else {
                        evictProvider(provider);
                    }
                } else {
                    MemoryRecord hit = read(provider, key, group, dataType);
                    if (hit != null) {
                        return Observable.just(wrap(hit.data, hit.source, asReply));
                    }
                }
                return loader.map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object value) {
                        save(provider, key, group, value, lifeMillis);
                        return wrap(value, SOURCE_CLOUD, asReply);
                    }
                });
            }
        });
    }

    private static Object wrap(Object data, String source, boolean asReply) {
        return asReply ? new Reply<>(data, source) : data;
    }

    // ---- records ------------------------------------------------------------------------------

    private static String memoryKey(String provider, String key, String group) {
        return provider + '\u0000' + key + '\u0000' + group;
    }

    private MemoryRecord read(String provider, String key, String group, Type dataType) {
        long now = System.currentTimeMillis();
        String mk = memoryKey(provider, key, group);
        MemoryRecord inMemory = memory.get(mk);
        if (inMemory != null) {
            if (!inMemory.expired(now)) {
                return new MemoryRecord(inMemory.data, inMemory.expiresAt, SOURCE_MEMORY);
            }
            memory.remove(mk);
        }
        synchronized (this) {
            File file = recordFile(provider, key, group);
            if (!file.isFile()) {
                return null;
            }
            try {
                DiskRecord disk = speaker.fromJson(readText(file), DiskRecord.class);
                if (disk == null || disk.data == null || (disk.expiresAt > 0 && disk.expiresAt <= now)) {
                    file.delete();
                    return null;
                }
                Object data = speaker.fromJson(disk.data, dataType);
                if (data == null) {
                    file.delete();
                    return null;
                }
                memory.put(mk, new MemoryRecord(data, disk.expiresAt, SOURCE_MEMORY));
                return new MemoryRecord(data, disk.expiresAt, SOURCE_PERSISTENCE);
            } catch (IOException | RuntimeException e) {
                // Unreadable or from an older shape of the type: treat as a miss.
                file.delete();
                return null;
            }
        }
    }

    private void save(String provider, String key, String group, Object value, long lifeMillis) {
        long now = System.currentTimeMillis();
        long expiresAt = lifeMillis > 0 ? now + lifeMillis : 0L;
        memory.put(memoryKey(provider, key, group), new MemoryRecord(value, expiresAt, SOURCE_MEMORY));
        DiskRecord disk = new DiskRecord();
        disk.savedAt = now;
        disk.expiresAt = expiresAt;
        synchronized (this) {
            try {
                disk.data = speaker.toJson(value);
                File file = recordFile(provider, key, group);
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                File tmp = new File(file.getPath() + ".tmp");
                writeText(tmp, speaker.toJson(disk));
                if (!tmp.renameTo(file)) {
                    file.delete();
                    if (!tmp.renameTo(file)) {
                        tmp.delete();
                    }
                }
                trimToSize();
            } catch (IOException | RuntimeException e) {
                // The memory record still serves this process.
            }
        }
    }

    private void evictProvider(String provider) {
        String prefix = provider + '\u0000';
        removeMemory(prefix);
        synchronized (this) {
            File[] files = providerDir(provider).listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    private void evictKey(String provider, String key) {
        removeMemory(provider + '\u0000' + key + '\u0000');
        String prefix = encode(key) + '$';
        synchronized (this) {
            File[] files = providerDir(provider).listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith(prefix)) {
                        f.delete();
                    }
                }
            }
        }
    }

    private void removeMemory(String prefix) {
        Iterator<String> it = memory.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }

    /** Deletes the oldest record files while the folder is over its size limit. */
    private void trimToSize() {
        List<File> all = new ArrayList<>();
        long total = 0;
        File[] dirs = directory.listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            File[] files = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isFile()) {
                    all.add(f);
                    total += f.length();
                }
            }
        }
        if (total <= maxBytes) {
            return;
        }
        File[] sorted = all.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : sorted) {
            if (total <= maxBytes) {
                break;
            }
            long size = f.length();
            if (f.delete()) {
                total -= size;
            }
        }
    }

    private File providerDir(String provider) {
        return new File(directory, provider);
    }

    private File recordFile(String provider, String key, String group) {
        return new File(providerDir(provider), encode(key) + '$' + encode(group) + ".json");
    }

    /** File-name-safe form of a key part; long parts become a SHA-256 digest. */
    private static String encode(String part) {
        String encoded;
        try {
            encoded = URLEncoder.encode(part, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (encoded.length() <= 100) {
            return encoded;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(part.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("h");
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) Math.max(16, file.length())];
            int n = 0;
            int r;
            while ((r = in.read(buf, n, buf.length - n)) > 0) {
                n += r;
                if (n == buf.length) {
                    buf = Arrays.copyOf(buf, buf.length * 2);
                }
            }
            return new String(buf, 0, n, StandardCharsets.UTF_8);
        }
    }

    private static void writeText(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
        }
    }

    private static final class MemoryRecord {
        final Object data;
        final long expiresAt;
        final String source;

        MemoryRecord(Object data, long expiresAt, String source) {
            this.data = data;
            this.expiresAt = expiresAt;
            this.source = source;
        }

        boolean expired(long now) {
            return expiresAt > 0 && expiresAt <= now;
        }
    }

    /** What one record file holds: the value as JSON text plus its times (0 = never expires). */
    private static final class DiskRecord {
        long savedAt;
        long expiresAt;
        String data;
    }
}
