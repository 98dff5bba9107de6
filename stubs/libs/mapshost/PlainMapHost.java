// Stand-in for the maps module of Google Play services (the "maps_dynamite" module that
// play-services-maps loads from the Play services app on a device: a host, not a library, and
// absent under Robolectric). The served play-services-maps classes (GoogleMap, MapView,
// SupportMapFragment, Marker, Polyline, CameraUpdateFactory, BitmapDescriptorFactory, ...) run
// as they are; they talk to the module through its delegate interfaces, which this host
// implements with a plain map: it keeps its markers, polylines and camera, places them on a flat
// Web Mercator plane for the projection, tells the camera listeners of each move, and draws
// markers as dots and polylines as lines on a plain view (no tiles). install() hands it to the
// maps classes in place of the module; the start and the tests call it before the app starts.
package mapshost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class PlainMapHost {

    private PlainMapHost() {
    }

    /** Puts the plain module where play-services-maps keeps the module it loaded. */
    public static void install() {
        try {
            Class<?> loader = Class.forName("com.google.android.gms.maps.internal.zzca");
            Class<?> creator = Class.forName("com.google.android.gms.maps.internal.zzf");
            Field field = loader.getDeclaredField("zzc");
            field.setAccessible(true);
            field.set(null, proxy(creator, (p, m, a) -> create(m, a)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-services-maps has no module slot", e);
        }
    }

    /** The module's entry points: map views and fragments, camera updates, marker icons. */
    private static Object create(Method m, Object[] a) throws Exception {
        switch (m.getName()) {
            case "zzd": // the renderer: LATEST
                return 2;
            case "zze":
                return proxy(m.getReturnType(), (p, u, args) -> cameraUpdate(u.getName(), args));
            case "zzj": // BitmapDescriptorFactory: the descriptor keeps what the icon was made from
                return proxy(m.getReturnType(), (p, u, args) -> ObjectWrapper.wrap(args == null ? "default" : args[0]));
            case "zzf": // a map fragment, in this activity
            case "zzg": // a map view, in this context
                return proxy(m.getReturnType(), new ViewDelegate((Context) ObjectWrapper.unwrap((IObjectWrapper) a[0])));
            default:
                return inert(m.getReturnType());
        }
    }

    /** A CameraUpdate: what it does to a camera, wrapped as the maps classes carry it. */
    private static IObjectWrapper cameraUpdate(String name, Object[] a) {
        UnaryOperator<Camera> update;
        switch (name) {
            case "newCameraPosition":
                CameraPosition c = (CameraPosition) a[0];
                update = cam -> cam.to(c.target, c.zoom, c.tilt, c.bearing);
                break;
            case "newLatLng":
                update = cam -> cam.to((LatLng) a[0], cam.zoom, cam.tilt, cam.bearing);
                break;
            case "newLatLngZoom":
                update = cam -> cam.to((LatLng) a[0], (Float) a[1], cam.tilt, cam.bearing);
                break;
            case "newLatLngBounds":
                // Before the view has been laid out, the real map throws IllegalStateException for
                // this update; here a zero-sized view fits the bounds into one pixel, so the zoom
                // clamps to 2.
                update = cam -> cam.fit((LatLngBounds) a[0], cam.width, cam.height, (Integer) a[1]);
                break;
            case "newLatLngBoundsWithSize":
                update = cam -> cam.fit((LatLngBounds) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]);
                break;
            case "zoomIn":
                update = cam -> cam.to(cam.target, cam.zoom + 1, cam.tilt, cam.bearing);
                break;
            case "zoomOut":
                update = cam -> cam.to(cam.target, cam.zoom - 1, cam.tilt, cam.bearing);
                break;
            case "zoomTo":
                update = cam -> cam.to(cam.target, (Float) a[0], cam.tilt, cam.bearing);
                break;
            case "zoomBy":
            // The focus point of zoomByWithFocus is ignored: both cases zoom about the screen
            // centre, while the real update keeps the focus point fixed on screen.
            case "zoomByWithFocus":
                update = cam -> cam.to(cam.target, cam.zoom + (Float) a[0], cam.tilt, cam.bearing);
                break;
            case "scrollBy":
                update = cam -> cam.to(cam.fromScreen(cam.width / 2f + (Float) a[0], cam.height / 2f + (Float) a[1]), cam.zoom, cam.tilt, cam.bearing);
                break;
            default:
                update = cam -> cam;
        }
        return ObjectWrapper.wrap(update);
    }

    /** IMapViewDelegate and IMapFragmentDelegate: the map's view and its map, ready at once. */
    private static final class ViewDelegate implements InvocationHandler {
        private final Context context;
        private PlainMap map;

        ViewDelegate(Context context) {
            this.context = context;
        }

        private PlainMap map() {
            if (map == null) {
                map = new PlainMap(context);
            }
            return map;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) {
            switch (m.getName()) {
                case "onCreateView":
                case "getView":
                    return ObjectWrapper.wrap(map().view);
                case "getMap":
                    return map().delegate;
                case "getMapAsync":
                    // ready at once: the callback comes at the looper's next turn, before what was queued meanwhile
                    Object callback = a[0];
                    main().postAtFrontOfQueue(() -> call(callback, map().delegate));
                    return null;
                case "isReady":
                    return true;
                default:
                    return defaultValue(m);
            }
        }
    }

    /** The camera of a map, on a Web Mercator plane of 256 * 2^zoom pixels. */
    static final class Camera {
        final LatLng target;
        final float zoom;
        final float tilt;
        final float bearing;
        final int width;
        final int height;

        Camera(LatLng target, float zoom, float tilt, float bearing, int width, int height) {
            this.target = target;
            this.zoom = Math.max(2f, Math.min(21f, zoom));
            this.tilt = tilt;
            this.bearing = bearing;
            this.width = width;
            this.height = height;
        }

        Camera to(LatLng target, float zoom, float tilt, float bearing) {
            return new Camera(target, zoom, tilt, bearing, width, height);
        }

        Camera fit(LatLngBounds bounds, int width, int height, int padding) {
            double w = Math.max(1, width - 2 * padding);
            double h = Math.max(1, height - 2 * padding);
            double dx = Math.abs(x(bounds.northeast.longitude) - x(bounds.southwest.longitude));
            double dy = Math.abs(y(bounds.northeast.latitude) - y(bounds.southwest.latitude));
            double scale = Math.min(dx == 0 ? Double.MAX_VALUE : w / dx, dy == 0 ? Double.MAX_VALUE : h / dy);
            float zoom = scale == Double.MAX_VALUE ? 17f : (float) (Math.log(scale / 256) / Math.log(2));
            return to(bounds.getCenter(), zoom, tilt, bearing);
        }

        CameraPosition position() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }

        private double scale() {
            return 256 * Math.pow(2, zoom);
        }

        private static double x(double lng) {
            return (lng + 180) / 360;
        }

        private static double y(double lat) {
            double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
            return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        }

        /**
         * Tilt and bearing are kept in the camera but never applied, so projections and drawing
         * stay north-up and flat, unlike on a device.
         */
        Point toScreen(LatLng p) {
            return new Point((int) Math.round(width / 2.0 + (x(p.longitude) - x(target.longitude)) * scale()),
                    (int) Math.round(height / 2.0 + (y(p.latitude) - y(target.latitude)) * scale()));
        }

        LatLng fromScreen(float px, float py) {
            double x = x(target.longitude) + (px - width / 2.0) / scale();
            double y = y(target.latitude) + (py - height / 2.0) / scale();
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
            return new LatLng(lat, x * 360 - 180);
        }
    }

    /** IGoogleMapDelegate: a map that keeps its markers, polylines, camera and listeners. */
    static final class PlainMap implements InvocationHandler {
        final Object delegate;
        final PlainView view;
        final List<Shape> markers = new ArrayList<>();
        final List<Shape> polylines = new ArrayList<>();
        Camera camera = new Camera(new LatLng(0, 0), 2f, 0, 0, 0, 0);
        private final Object[] listeners = new Object[8];
        private int mapType = 1;
        private boolean myLocation;
        private int nextId;

        PlainMap(Context context) {
            delegate = proxy(iface("com.google.android.gms.maps.internal.IGoogleMapDelegate"), this);
            view = new PlainView(context, this);
        }

        private static final String[] EVENTS = {"setOnCameraMoveStartedListener", "setOnCameraMoveListener",
                "setOnCameraIdleListener", "setOnCameraChangeListener", "setOnMapClickListener",
                "setOnMarkerClickListener", "setOnMapLoadedCallback", "setOnMapLongClickListener"};

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) {
            String name = m.getName();
            for (int i = 0; i < EVENTS.length; i++) {
                if (EVENTS[i].equals(name)) {
                    listeners[i] = a[0];
                    if (i == 6 && a[0] != null) {
                        // The loaded callback comes right after it is set, since nothing is
                        // rendered; on a device it waits until the map has finished rendering.
                        main().post(() -> call(listeners[6]));
                    }
                    return null;
                }
            }
            switch (name) {
                case "addMarker":
                    return add(markers, "m", new Shape((MarkerOptions) a[0]), "com.google.android.gms.internal.maps.zzx");
                case "addPolyline":
                    return add(polylines, "pl", new Shape((PolylineOptions) a[0]), "com.google.android.gms.internal.maps.zzad");
                case "clear":
                    markers.clear();
                    polylines.clear();
                    view.invalidate();
                    return null;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    move(a[0]);
                    // Every move is instant, and an animation callback always gets the finish
                    // call, never a cancel, even if another move follows; on a device animations
                    // take time and can be cancelled.
                    Object done = a[a.length - 1];
                    if (a.length > 1 && done != null) {
                        main().post(() -> callNamed(done, "zzc")); // onFinish
                    }
                    return null;
                case "getCameraPosition":
                    return camera.position();
                case "getProjection":
                    return proxy(m.getReturnType(), (p, pm, pa) -> project(pm.getName(), pa));
                case "getMapType":
                    return mapType;
                case "setMapType":
                    mapType = (Integer) a[0];
                    return null;
                // Only a flag: no location permission is checked and no location dot is drawn,
                // where the real map throws SecurityException without a location permission.
                case "setMyLocationEnabled":
                    myLocation = (Boolean) a[0];
                    return null;
                case "isMyLocationEnabled":
                    return myLocation;
                // Fixed zoom limits; on a device the maximum depends on the camera's location and
                // the map type.
                case "getMaxZoomLevel":
                    return 21f;
                case "getMinZoomLevel":
                    return 2f;
                // Any style is accepted and has no effect; on a device an unparsable style makes
                // setMapStyle return false.
                case "setMapStyle":
                case "setIndoorEnabled":
                    return true;
                default:
                    return defaultValue(m);
            }
        }

        private Object add(List<Shape> list, String prefix, Shape shape, String type) {
            shape.id = prefix + nextId++;
            shape.list = list;
            shape.map = this;
            list.add(shape);
            view.invalidate();
            return shape.self = proxy(iface(type), shape);
        }

        @SuppressWarnings("unchecked")
        private void move(Object update) {
            Camera sized = new Camera(camera.target, camera.zoom, camera.tilt, camera.bearing, view.getWidth(), view.getHeight());
            camera = ((UnaryOperator<Camera>) ObjectWrapper.unwrap((IObjectWrapper) update)).apply(sized);
            view.invalidate();
            // as on a device, the listeners hear of the move after the call returns
            main().post(() -> {
                call(listeners[0], 3); // REASON_DEVELOPER_ANIMATION
                call(listeners[1]);
                call(listeners[3], camera.position());
                call(listeners[2]);
            });
        }

        private Object project(String name, Object[] a) {
            Camera c = new Camera(camera.target, camera.zoom, camera.tilt, camera.bearing, view.getWidth(), view.getHeight());
            switch (name) {
                case "toScreenLocation":
                    return ObjectWrapper.wrap(c.toScreen((LatLng) a[0]));
                case "fromScreenLocation":
                    Point p = (Point) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return c.fromScreen(p.x, p.y);
                case "getVisibleRegion":
                    LatLng nearLeft = c.fromScreen(0, c.height);
                    LatLng nearRight = c.fromScreen(c.width, c.height);
                    LatLng farLeft = c.fromScreen(0, 0);
                    LatLng farRight = c.fromScreen(c.width, 0);
                    return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
                default:
                    return null;
            }
        }

        /** A click on the map at a point of the screen, as a finger would make it: on a marker's dot, that marker's. */
        void click(float x, float y) {
            Camera c = new Camera(camera.target, camera.zoom, 0, 0, view.getWidth(), view.getHeight());
            for (int i = markers.size() - 1; i >= 0; i--) {
                Point p = c.toScreen(markers.get(i).position);
                if (markers.get(i).visible && Math.hypot(p.x - x, p.y - y) <= 24) {
                    // The listener's answer is ignored and nothing else happens; on a device,
                    // unless the listener returns true, the marker's info window opens and the
                    // camera centres on it.
                    call(listeners[5], markers.get(i).self);
                    return;
                }
            }
            call(listeners[4], c.fromScreen(x, y));
        }
    }

    /** A marker (zzx) or polyline (zzad) of a map: the options it was made with, as changed since. */
    static final class Shape implements InvocationHandler {
        String id;
        Object self;
        PlainMap map;
        List<Shape> list;
        LatLng position;
        List<LatLng> points;
        String title;
        String snippet;
        Object icon;
        Object tag;
        boolean visible;
        boolean flag;
        int color;
        float alpha;
        float rotation;
        float width;
        float zIndex;

        Shape(MarkerOptions o) {
            position = o.getPosition();
            title = o.getTitle();
            snippet = o.getSnippet();
            icon = o.getIcon() == null ? "default" : ObjectWrapper.unwrap(o.getIcon().zza());
            visible = o.isVisible();
            alpha = o.getAlpha();
            rotation = o.getRotation();
            zIndex = o.getZIndex();
            flag = o.isFlat();
        }

        Shape(PolylineOptions o) {
            points = new ArrayList<>(o.getPoints());
            color = o.getColor();
            width = o.getWidth();
            visible = o.isVisible();
            zIndex = o.getZIndex();
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) {
            boolean marker = position != null;
            String name = m.getName();
            if (name.equals("hashCode") || name.equals("zzg") && marker || name.equals("zzh") && !marker) {
                return System.identityHashCode(this);
            }
            if (name.equals("equals") || name.equals("zzC") && marker || name.equals("zzB") && !marker) {
                return a[0] == proxy;
            }
            if (name.equals("toString")) {
                return id;
            }
            return marker ? marker(name, m, a) : polyline(name, m, a);
        }

        private Object marker(String name, Method m, Object[] a) {
            switch (name) {
                case "zzd": return alpha;
                case "zze": return rotation;
                case "zzf": return zIndex;
                case "zzh": return tag;
                case "zzi": return position;
                case "zzj": return id;
                case "zzk": return snippet;
                case "zzl": return title;
                case "zzn": remove(); return null;
                case "zzo": alpha = (Float) a[0]; break;
                case "zzr": flag = (Boolean) a[0]; break;
                case "zzs": icon = ObjectWrapper.unwrap((IObjectWrapper) a[0]); break;
                case "zzu": position = (LatLng) a[0]; break;
                case "zzv": rotation = (Float) a[0]; break;
                case "zzw": snippet = (String) a[0]; break;
                case "zzx": tag = a[0]; break;
                case "zzy": title = (String) a[0]; break;
                case "zzz": visible = (Boolean) a[0]; break;
                case "zzA": zIndex = (Float) a[0]; break;
                case "zzE": return flag;
                case "zzG": return visible;
                default: return defaultValue(m);
            }
            map.view.invalidate();
            return null;
        }

        @SuppressWarnings("unchecked")
        private Object polyline(String name, Method m, Object[] a) {
            switch (name) {
                case "zzd": return width;
                case "zze": return zIndex;
                case "zzf": return color;
                case "zzi": return tag;
                case "zzl": return id;
                case "zzn": return new ArrayList<>(points);
                case "zzo": remove(); return null;
                case "zzq": color = (Integer) a[0]; break;
                case "zzv": points = new ArrayList<>((List<LatLng>) a[0]); break;
                case "zzx": tag = a[0]; break;
                case "zzy": visible = (Boolean) a[0]; break;
                case "zzz": width = (Float) a[0]; break;
                case "zzA": zIndex = (Float) a[0]; break;
                case "zzE": return visible;
                default: return defaultValue(m);
            }
            map.view.invalidate();
            return null;
        }

        private void remove() {
            list.remove(this);
            map.view.invalidate();
        }
    }

    /** The map's view: a plain ground with the polylines as lines and the markers as dots. */
    static final class PlainView extends FrameLayout {
        private final PlainMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlainView(Context context, PlainMap map) {
            super(context);
            this.map = map;
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(232, 234, 237));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every lift of a finger counts as a click, even at the end of a drag, and there are
            // no pan or zoom gestures as there are on a device.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                map.click(event.getX(), event.getY());
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Camera c = new Camera(map.camera.target, map.camera.zoom, 0, 0, getWidth(), getHeight());
            // A polyline's width, zIndex and colour alpha are ignored (a fixed 6 px stroke in an
            // opaque colour), and every marker is the same red dot whatever its icon, alpha,
            // rotation or title.
            paint.setStrokeWidth(6);
            for (Shape line : map.polylines) {
                paint.setColor(line.color | 0xff000000);
                for (int i = 1; line.visible && i < line.points.size(); i++) {
                    Point a = c.toScreen(line.points.get(i - 1));
                    Point b = c.toScreen(line.points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
            paint.setColor(Color.rgb(219, 68, 55));
            for (Shape marker : map.markers) {
                if (marker.visible) {
                    Point p = c.toScreen(marker.position);
                    canvas.drawCircle(p.x, p.y, 12, paint);
                }
            }
        }
    }

    // ---- the binder-like plumbing of the delegate interfaces ----

    private static Class<?> iface(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(PlainMapHost.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** A delegate of the module that the plain map has no use for: it takes calls and answers nothing. */
    private static Object inert(Class<?> type) {
        if (!type.isInterface()) {
            return null;
        }
        // A getter on such a delegate, for example one behind UiSettings, answers false, 0 or null
        // whatever was set, where on a device it returns the real setting.
        return proxy(type, (p, m, a) -> m.getName().equals("hashCode") ? System.identityHashCode(p)
                : m.getName().equals("equals") ? p == a[0] : defaultValue(m));
    }

    private static Object defaultValue(Method m) {
        Class<?> t = m.getReturnType();
        if (t == boolean.class) {
            return false;
        } else if (t == int.class) {
            return 0;
        } else if (t == float.class) {
            return 0f;
        } else if (t == long.class) {
            return 0L;
        } else if (t == double.class) {
            return 0d;
        } else if (IInterface.class.isAssignableFrom(t)) {
            return inert(t);
        }
        return null;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** Calls the one method of a listener the maps classes handed in (a null listener is none). */
    private static void call(Object listener, Object... args) {
        callNamed(listener, null, args);
    }

    private static void callNamed(Object listener, String name, Object... args) {
        for (Class<?> c = listener == null ? null : listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> type : c.getInterfaces()) {
                if (!type.getName().startsWith("com.google.android.gms.maps.internal.")) {
                    continue;
                }
                for (Method m : type.getDeclaredMethods()) {
                    if ((name == null || m.getName().equals(name)) && m.getParameterCount() == args.length) {
                        try {
                            m.invoke(listener, args);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e.getCause());
                        }
                        return;
                    }
                }
            }
        }
    }
}
