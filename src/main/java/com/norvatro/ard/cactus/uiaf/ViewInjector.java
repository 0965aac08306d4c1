/*
 * Binds the values of a data object's fields to views by reflection. inject checks the host (an
 * Activity, View, Window or framework Fragment) and walks the data class's AFindViewById fields. A
 * field that names a className builds that binder class with (host, data). Any other field has
 * each id in rid resolved through findView, and applyValue delivers the field value in a way
 * chosen by the view's type. Failures are printed per field, so one bad binding leaves the others
 * in place.
 */
package com.norvatro.ard.cactus.uiaf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ReflectionCache;
import app.util.StringUtils;

import app.hover.ImageLoader;
import app.hover.entity.ImageRequest;
import ui.hover.image.NetworkPolicy;

import com.norvatro.ard.cactus.uiaf.joggle.AFindViewById;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    /**
     * These are the four host types that findView can search; inject rejects any other host before
     * doing any work.
     */
    private static boolean isInjectable(@NonNull Object o) {
        return o instanceof Activity || o instanceof View
                || o instanceof Window || o instanceof Fragment;
    }


    /**
     * Returns null when the id is not found or the host is none of the four types. A Fragment's
     * root view comes from calling getView reflectively; before that view exists it is null, and
     * the resulting exception is printed.
     */
    private static View findView(@IdRes int id, @NonNull Object o) {
        View view = null;
        if (o instanceof Activity) {
            view = ((Activity) o).findViewById(id);
        } else if (o instanceof View) {
            view = ((View) o).findViewById(id);
        } else if (o instanceof Window) {
            view = ((Window) o).findViewById(id);
        } else if (o instanceof Fragment) {
            String methodName = "getView";
            Class cls = o.getClass();
            try {
                Method method = cls.getMethod(methodName);
                View fragmentView = (View) method.invoke(o);
                view = fragmentView.findViewById(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Lists receive the value through an adapter method, ImageViews through ImageLoader, and every
     * other view through a setter, setText unless another name is given.
     */
    private static void applyValue(@NonNull View view, @Nullable String method, @NonNull Object object) {
        if (view == null || method == null || object == null) {
            return;
        }

        ReflectionCache cache = ReflectionCache.getInstance();
        Class cls = cache.getCachedClass(view);
        Class argCls = cache.getCachedClass(object);

        try {
            if (view instanceof ListView || view instanceof RecyclerView) {
                Object adapter;
                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    adapter = listView.getAdapter();
                    // ListView wraps its adapter in a HeaderViewListAdapter once header or footer
                    // views are added, so the wrapped adapter is unwrapped to reach the methods
                    // being looked up.
                    if (adapter instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter wrapperListAdapter = (HeaderViewListAdapter) adapter;
                        adapter = wrapperListAdapter.getWrappedAdapter();
                    }
                } else {
                    RecyclerView recyclerView = (RecyclerView) view;
                    adapter = recyclerView.getAdapter();
                }
                Class adapterCls = cache.getCachedClass(adapter);
                if (StringUtils.isEmpty(method)) {
                    // An empty method name falls back to addAllData for list adapters.
                    method = "addAllData";
                }
                Method met;
                // A name with a colon carries an int argument: "select:3" splits into "select" and
                // "3", and the adapter's select(int) is called with 3.
                String[] tempMethod = method.split(":");
                if (tempMethod.length > 1) {
                    met = cache.getMethod(adapterCls, tempMethod[0], int.class);
                    met.setAccessible(true);
                    met.invoke(adapter, Integer.parseInt(tempMethod[1]));
                } else {
                    // Without a colon the method is looked up with the class the cache reports for
                    // the value, so the adapter method must accept that type.
                    met = cache.getMethod(adapterCls, method, argCls);
                }

                met.setAccessible(true);
                met.invoke(adapter, object);
            } else if (view instanceof ImageView) {
                // Only String values are loaded, as a path for ImageRequest.fromPath, using the
                // cache first and then the network; any other value type is ignored.
                if (object instanceof String) {
                    ImageRequest request = ImageRequest.fromPath((String) object);
                    request.view = (ImageView) view;
                    request.networkPolicy = NetworkPolicy.CACHE_OR_NET;
                    ImageLoader.getInstance().load(request);
                }
            } else {
                if (method == null)
                    method = "setText";
                Method met = null;
                try {
                    // Integer values go to the int overload, such as a TextView's setText(int) for
                    // a string resource id. Everything else goes to the CharSequence overload.
                    if (object instanceof Integer) {
                        met = cache.getMethod(cls, method, int.class);
                    } else {
                        met = cache.getMethod(cls, method, CharSequence.class);
                    }
                    if (met != null) {
                        met.setAccessible(true);
                        met.invoke(view, object);
                    }
                } catch (Exception e) {
                    // If the first lookup or call throws, the value is retried as a String through
                    // the CharSequence overload. For example, a Long 5 becomes "5". This retry is
                    // skipped when the string form is empty.
                    met = cache.getMethod(cls, method, CharSequence.class);
                    if (met != null && StringUtils.isNotEmpty(String.valueOf(object))) {
                        met.setAccessible(true);
                        object = object != null ? String.valueOf(object) : object;
                        met.invoke(view, object);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void inject(@NonNull Object object, @NonNull Object o) {
        // An unsupported host or null data throws at once, whereas problems inside a field are
        // only printed.
        if (!isInjectable(object) || o == null) {
            throw new RuntimeException("object or data is null or object is not Activity ,ViewControlLayer ,Window,Fragment");
        }
        Class cls = o.getClass();
        if (cls.isAnnotationPresent(AFindViewById.class)) {
            AFindViewById aFindViewById = (AFindViewById) cls.getAnnotation(AFindViewById.class);
            String viewClassName = aFindViewById.className();
            if (viewClassName != null) {
                try {

                    Class bind = Class.forName(viewClassName);
                    Constructor[] sv = bind.getConstructors();
                    Constructor constructor = sv[0];
                    constructor.setAccessible(true);
                    constructor.newInstance(object, o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // getDeclaredFields covers only the data class's own fields, not inherited ones.
            // setAccessible lets private fields be read.
            Field[] fields = cls.getDeclaredFields();

            for (Field field : fields) {
                try {
                    if (field.isAnnotationPresent(AFindViewById.class)) {
                        field.setAccessible(true);
                        AFindViewById aFindViewById = field.getAnnotation(AFindViewById.class);

                        // The value is read once and reused for every id listed in rid.
                        Object value = field.get(o);
                        String className = aFindViewById.className();
                        // With a className set, the binder is built from the first entry
                        // getConstructors returns, using (host, data), and this field's rid and
                        // method are skipped.
                        if (StringUtils.isNotEmpty(className)) {
                            try {
                                Class bind = Class.forName(className);
                                Constructor[] sv = bind.getConstructors();
                                Constructor constructor = sv[0];
                                constructor.setAccessible(true);
                                constructor.newInstance(object, o);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        String[] method = aFindViewById.method();
                        int[] rIds = aFindViewById.rid();
                        // Ids and method names pair by index, and ids beyond the method array use
                        // method[0]. With rid {a,b,c} and method {"setText","setHint"}, a gets
                        // setText, b gets setHint, and c gets setText.
                        for (int i = 0; i < rIds.length; i++) {
                            applyValue(findView(rIds[i], object), i > method.length - 1 ? method[0] : method[i], value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
