/*
 * Checks under Robolectric that each resource id in R maps back to its own package-qualified name,
 * and that the resource it names loads with the loader for its type. The first test walks the
 * nested classes of R by reflection, skips styleable, passes each id to load and counts them. The
 * second builds an attribute set and reads it back through two styleable arrays. Both tests use
 * one application context and its Resources.
 */
package me.firecracker.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void everyIdResolvesToItsResourceAndLoads() throws Exception {
        int checked = 0;
        // getClasses returns the public nested classes such as string or layout; each class's
        // simple name is both the type in the expected name and the key in load's switch.
        for (Class<?> type : R.class.getClasses()) {
            // styleable is skipped because its fields are int arrays and index offsets rather than
            // resource ids, so getInt and getResourceName do not apply to them.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                // The fields are static, so a null receiver is accepted.
                int id = field.getInt(null);
                assertEquals("me.firecracker.mobile:" + type.getSimpleName() + "/" + field.getName(),
                        resources.getResourceName(id));
                load(type.getSimpleName(), id);
                checked++;
            }
        }
        // Total of fields across every checked nested class, attr and id included; adding or
        // removing any resource changes it, so this number must change with them.
        assertEquals(516, checked);
    }

    private void load(String type, int id) throws Exception {
        // Each branch uses the loader for that type, so a malformed resource fails here; dimen and
        // integer only need the lookup not to throw.
        switch (type) {
            case "anim":
                assertNotNull(AnimationUtils.loadAnimation(context, id));
                break;
            case "animator":
                assertNotNull(AnimatorInflater.loadAnimator(context, id));
                break;
            case "array":
                assertNotNull(resources.getStringArray(id));
                break;
            case "color":
                assertNotNull(resources.getColorStateList(id, null));
                break;
            case "dimen":
                resources.getDimension(id);
                break;
            case "drawable":
                assertNotNull(resources.getDrawable(id, null));
                break;
            case "integer":
                resources.getInteger(id);
                break;
            case "layout":
                assertNotNull(LayoutInflater.from(context).inflate(id, null));
                break;
            case "menu":
                // MenuInflater needs a real Menu, so items are inflated into a popup's menu
                // anchored to a throwaway view.
                PopupMenu popup = new PopupMenu(context, new View(context));
                new MenuInflater(context).inflate(id, popup.getMenu());
                // This count applies to every menu resource, so each one must hold exactly six
                // items.
                assertEquals(6, popup.getMenu().size());
                break;
            case "plurals":
                // Quantity 2 selects the plural form, and only a non-null result is required.
                assertNotNull(resources.getQuantityString(id, 2));
                break;
            case "raw":
                try (InputStream in = resources.openRawResource(id)) {
                    assertNotNull(in);
                }
                break;
            case "string":
                assertTrue(!resources.getString(id).isEmpty());
                break;
            case "style":
                // With force set to true the style's attributes are applied to the theme, so a bad
                // parent or reference throws here.
                context.getTheme().applyStyle(id, true);
                break;
            case "xml":
                XmlResourceParser xml = resources.getXml(id);
                // Two next calls must yield START_DOCUMENT and then START_TAG, which shows the
                // file opens and has a root element.
                assertEquals(XmlPullParser.START_DOCUMENT, xml.next());
                assertEquals(XmlPullParser.START_TAG, xml.next());
                break;
            default:
                // attr and id: the name is the resource
        }
    }

    @Test
    public void styleablesReadTheAppAttributes() {
        // Values are given as XML text, so they are parsed the same way as attributes in a layout.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_width")
                .addAttribute(R.attr.imageAspectRatio, "1.5")
                .addAttribute(R.attr.circleCrop, "true")
                .addAttribute(R.attr.intercomsdk_maxWidth, "100px")
                .addAttribute(R.attr.intercomsdk_maxHeight, "200px")
                .build();
        TypedArray image = context.obtainStyledAttributes(attrs, R.styleable.LoadingImageView);
        // adjust_width must resolve to 1 through the attribute's declared value.
        assertEquals(1, image.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, -1));
        assertEquals(1.5f, image.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0f), 0f);
        assertTrue(image.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
        // Each TypedArray is recycled after its reads and is not used again.
        image.recycle();
        TypedArray max = context.obtainStyledAttributes(attrs, R.styleable.MaxSizeLinearLayout);
        // px values are not scaled, so 100px gives 100 and 200px gives 200 at any density.
        assertEquals(100, max.getDimensionPixelSize(R.styleable.MaxSizeLinearLayout_intercomsdk_maxWidth, -1));
        assertEquals(200, max.getDimensionPixelSize(R.styleable.MaxSizeLinearLayout_intercomsdk_maxHeight, -1));
        max.recycle();
    }
}
