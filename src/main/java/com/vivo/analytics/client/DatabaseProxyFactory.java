/*
 * Builds dynamic proxies for service interfaces whose method calls become database calls run
 * through a DatabaseHelper. Each proxied call turns its Method into a cached ServiceMethod, gets a
 * helper (either a given instance or one built by reflection from an explicit or
 * @AdapterClass-named class), wraps both in a ServiceCall with the shared dispatcher, enabled flag
 * and config, and returns what the ServiceMethod adapts from that call. One lock guards the fill
 * of both the method cache and the helper cache, and the builder appends a default call adapter
 * factory after any user ones.
 */
package com.vivo.analytics.client;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.client.annotation.AdapterClass;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据代理对象实例工厂.根据Service的注解信息,通过反射动态生成代理对象实例
 */
public final class DatabaseProxyFactory  {

    private static final String TAG = "Sponsor";

    /**
     * Ordered and unmodifiable: user factories in the order they were added, then the default
     * factory last.
     */
    private final List<CallAdapter.CallAdapterFactory> callAdapterFactories;
    private final Context context;
    /**
     * Always a MainThreadExecutor when built through the builder; getBodyConverter delegates to
     * it.
     */
    private final BodyConverter.BodyConverterFactory converterFactory;
    private final String dbName;
    private final TaskDispatcher dispatcher;
    /**
     * Not read here; it is handed to every ServiceCall.
     */
    private final boolean enabled;
    private final DbConfig config;

    //方法缓存
    private final Map<Method, ServiceMethod<?, ?>> methodCache = new ConcurrentHashMap<>();
    /**
     * Keyed by helper class, not by instance, and shared by both proxy kinds, so one helper object
     * serves every service that resolves to the same class.
     */
    private final Map<Class<?>, DatabaseHelper> adapterCache = new ConcurrentHashMap<>();

    /**
     * Only taken when a cache misses, so that each key's value is created and stored once.
     */
    private final Object lock = new Object();

    public static final class DatabaseProxyFactoryBuilder {

        private Context context;
        private String dbName;
        private List<CallAdapter.CallAdapterFactory> callAdapterFactories = new ArrayList<>();
        /**
         * Stays false unless enable() is called.
         */
        private boolean enabled = false;
        private DbConfig config;

        public DatabaseProxyFactoryBuilder (Context context) {
            this.context = context;
        }

        public DatabaseProxyFactoryBuilder enable() {
            this.enabled = true;
            return this;
        }

        /**
         * Null factories are dropped, which keeps the list null-free so indexOf(null) in
         * nextCallAdapter returns -1.
         */
        public DatabaseProxyFactoryBuilder addCallAdapterFactory(CallAdapter.CallAdapterFactory factory) {
            if (factory != null) {
                callAdapterFactories.add(factory);
            }
            return this;
        }

        public DatabaseProxyFactoryBuilder setConfig(DbConfig config) {
            this.config = config;
            return this;
        }

        public DatabaseProxyFactoryBuilder setDbName(String name) {
            this.dbName = name;
            return this;
        }

        /**
         * Each build makes its own dispatcher, so separate factories never share a task thread.
         */
        public DatabaseProxyFactory build() {
            TaskDispatcher dispatcher = new TaskDispatcher("Sponsor-Dispatcher");
            BodyConverter.BodyConverterFactory mainConvertFactory = new MainThreadExecutor();
            List<CallAdapter.CallAdapterFactory> adapterFactories = new ArrayList<>(callAdapterFactories);
            // Added after the user factories so that any user factory returning a non-null adapter
            // is chosen first.
            adapterFactories.add(new DefaultCallAdapterFactory());

            DatabaseProxyFactory proxyFactory = new DatabaseProxyFactory(context, dbName,
                    mainConvertFactory, Collections.unmodifiableList(adapterFactories), dispatcher, enabled, config);

            return proxyFactory;
        }
    }


    private DatabaseProxyFactory(Context context, String dbName, BodyConverter.BodyConverterFactory converterFactory, List<CallAdapter.CallAdapterFactory> callAdapterFactories,
                                 TaskDispatcher dispatcher, boolean enable, DbConfig config) {
        this.context = context;
        this.converterFactory = converterFactory;
        this.callAdapterFactories = callAdapterFactories;
        this.dbName = dbName;
        this.dispatcher = dispatcher;
        this.enabled = enable;
        this.config = config;
    }

    /**
     * 遍历所有的CallAdapter
     * @param skipPast 跳过之前的adapter
     */
    private CallAdapter<?, ?> nextCallAdapter(CallAdapter.CallAdapterFactory skipPast, Type type, Annotation[] annotations) {
        // With skipPast null, indexOf gives -1 and the scan starts at 0; with factories [A, B,
        // default] and skipPast A, it starts at 1 and tries B, then default.
        int start = callAdapterFactories.indexOf(skipPast) + 1;
        for(int i = start, len = callAdapterFactories.size(); i < len; i++) {
            CallAdapter<?, ?> adapter = callAdapterFactories.get(i).get(type, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        // Reached only when every factory from start onward returns null for this type.
        throw new IllegalArgumentException("Could not locate call adapter!!");
    }

    /**
     * 按类型缓存数据库操作对象DatabaseHelper
     */
    private DatabaseHelper cacheAdapter(DatabaseHelper databaseHelper) {
        // The first instance stored for a class stays cached; a later, different instance of the
        // same class gets the earlier one back.
        Class<?> cls = databaseHelper.getClass();
        DatabaseHelper dh = adapterCache.get(cls);
        if (dh != null) {
            return dh;
        }
        // The first read skips the lock on hits; the second read under the lock keeps two racing
        // threads from storing different helpers.
        synchronized (lock) {
            dh = adapterCache.get(cls);
            if (dh == null) {
                dh = databaseHelper;
                adapterCache.put(cls, databaseHelper);
            }
        }
        return dh;
    }

    private DatabaseHelper getAdapter(Class<?> dbClass, Class<? extends DatabaseHelper> adapterClass) {
        // An explicit adapter class takes precedence over the service's @AdapterClass annotation.
        Class<? extends DatabaseHelper> targetClass = adapterClass == null ? getAdapterClass(dbClass) : adapterClass;
        if (targetClass == null) {
            throw new IllegalArgumentException("must adapter class of DatabaseHelper!!");
        }

        DatabaseHelper dh = adapterCache.get(targetClass);
        if (dh != null) {
            return dh;
        }

        synchronized (lock) {
            dh = adapterCache.get(targetClass);
            if (dh == null) {
                // Construction runs inside the lock, so concurrent first calls for the same class
                // create only one helper.
                dh = createAdapter(dbClass, targetClass, context, dbName);
                adapterCache.put(targetClass, dh);
            }
            return dh;
        }
    }

    private DatabaseHelper createAdapter(Class<?> serviceClass,Class<? extends DatabaseHelper> adapterClass,
                                         Context context, String dbName) {
        Class<? extends DatabaseHelper> targetClass = adapterClass == null ? getAdapterClass(serviceClass) : adapterClass;
        if (targetClass == null) {
            throw new IllegalArgumentException("must adapter class of DatabaseHelper!!");
        }

        DatabaseHelper dh = null;
        boolean isFail = false;
        //设置了数据库名称使用指定名称,否则使用默认名称
        if (!TextUtils.isEmpty(dbName)) {
            try{
                Constructor<? extends DatabaseHelper> constructor = targetClass.getDeclaredConstructor(Context.class, String.class);
                constructor.setAccessible(true);
                dh = constructor.newInstance(context, dbName);
            } catch (Throwable throwable) {
                // Any failure, including a missing constructor or one that throws, only switches
                // to the fallback.
                isFail = true;
            }

            if (isFail) {
                try {
                    Constructor<? extends DatabaseHelper> constructor = targetClass.getConstructor(Context.class);
                    constructor.setAccessible(true);
                    dh = constructor.newInstance(context);
                } catch (Throwable t) {
                    throw new IllegalArgumentException("constructor args not match");
                }
            }

        } else {
            try {
                Constructor<? extends DatabaseHelper> constructor = targetClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                dh = constructor.newInstance(context);
            } catch (Throwable throwable) {
                isFail = true;
            }
            if (isFail) {
                try {
                    Constructor<? extends DatabaseHelper> constructor = targetClass.getDeclaredConstructor(Context.class, String.class);
                    constructor.setAccessible(true);
                    dh = constructor.newInstance(context, dbName);
                } catch (Throwable throwable) {
                    throw new IllegalArgumentException("Could not locate call adapter!!");
                }
            }
        }

        if (dh!=null) {
            // The factory's config is pushed into every helper this method builds, after
            // construction.
            dh.setConfig(config);
        }
        return dh;
    }

    private ServiceMethod<?, ?> loadServiceMethod(Method method, RequestOptions.RequestOptionsBuilder builder) {
        // Keyed only by Method, so the options builder of whichever proxy first loads a method
        // stays in its cached ServiceMethod for all later proxies.
        ServiceMethod<?, ?> result = methodCache.get(method);
        if (result != null) {
            return result;
        }

        synchronized (lock) {
            result = methodCache.get(method);
            if (result == null) {
                result = new ServiceMethod.ServiceMethodBuilder<>(this, method).setRequestOptions(builder).build();
                methodCache.put(method, result);
            }
        }
        return result;
    }

    private Class<? extends DatabaseHelper> getAdapterClass(Class<?> target) {
        Class<? extends DatabaseHelper> annClass = null;
        if (target.isAnnotationPresent(AdapterClass.class)) {
            AdapterClass adapterClass = target.getAnnotation(AdapterClass.class);
            annClass = adapterClass.value();
        }
        return annClass;
    }

    /**
     * 根据方法类型,返回call adapter
     */
    public CallAdapter<?, ?> getCallAdapter(Type type, Annotation[] annotations) {
        // Passing null starts the scan at the first factory.
        return nextCallAdapter(null, type, annotations);
    }

    public <T> BodyConverter<ResponseBody2, T> getBodyConverter(int index, Type index2, Class<?> clazz, RequestOptions.RequestOptionsBuilder builder) {
        if (converterFactory != null) {
            // Unchecked cast: the caller's type parameter T is not checked against what the
            // factory creates.
            return (BodyConverter<ResponseBody2, T>) converterFactory.create(index, index2, clazz, builder);
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter!!");
    }

    /**
     * The given helper is cached by its class on each call, so it is only used if no helper of
     * that class is cached yet.
     */
    public <T> T createServiceWithInstance(Class<T> service, DatabaseHelper databaseHelper, RequestOptions.RequestOptionsBuilder builder) {
        if (databaseHelper == null) {
            throw new IllegalArgumentException("DatabaseHelper instance == null");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{ service }, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object的方法直接在handler上调用
                if (method.getDeclaringClass() == Object.class) {
                    // Runs equals, hashCode and toString on the handler object, so they do not
                    // reach the database path.
                    return method.invoke(this, args);
                }

                //解析method,构建ServiceMethod
                ServiceMethod sm = loadServiceMethod(method, builder);
                // Looked up on every invocation, not once at proxy creation.
                DatabaseHelper dh = cacheAdapter(databaseHelper);
                ServiceCall query = new ServiceCall(dh, dispatcher, enabled, config, sm, args);
                // The returned value's type is whatever the chosen call adapter yields for the
                // method's return type.
                return sm.adapt(query);
            }
        });
    }

    public <T> T createServiceWithClass(final Class<T> service, final Class<? extends DatabaseHelper> adapterClass,
                             final RequestOptions.RequestOptionsBuilder builder) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{ service }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Class targetClass = adapterClass;
                // Object的方法直接在handler上调用
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }

                //解析method,构建ServiceMethod
                ServiceMethod sm = loadServiceMethod(method, builder);
                // The helper is created lazily on the first non-Object call and reused from the
                // cache afterwards.
                DatabaseHelper dh = getAdapter(service, targetClass);
                ServiceCall query = new ServiceCall(dh, dispatcher, enabled, config, sm, args);
                return sm.adapt(query);
            }
        });

    }

    /**
     * 数据库名称
     */
    public String getDbName() {
        return this.dbName;
    }

    public DbConfig getConfig() {
        return this.config;
    }


}
