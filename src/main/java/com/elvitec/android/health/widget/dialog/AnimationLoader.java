/*
 * Builds an Android Animation tree from an animation XML resource by walking it with a pull
 * parser. loadAnimation opens the resource parser, passes it to createFromXml and closes it in a
 * finally block; parse and I/O errors come back as Resources.NotFoundException naming the resource
 * ID in hex. createFromXml starts the recursive parseAnimationElements with no parent. Each nested
 * set element recurses with itself as the parent, so child animations are added to the set that
 * encloses them.
 */
package com.elvitec.android.health.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;
import java.lang.reflect.Constructor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnimationLoader {
    private static Animation createFromXml(Context c, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Xml.asAttributeSet wraps this same parser, so each animation constructor reads the
        // attributes of whichever element the parser is on when that constructor runs.
        Animation anim = parseAnimationElements(c, parser, null, Xml.asAttributeSet(parser));
        return anim;
    }

    private static Animation parseAnimationElements(Context c, XmlPullParser parser,
                                                    AnimationSet parent, AttributeSet attrs) throws XmlPullParserException, IOException {
        // The depth at entry marks the enclosing element; an END_TAG at or above it ends this
        // level, which is how each recursive call returns to its caller.
        int depth = parser.getDepth();
        Animation result = null;
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.END_TAG
                    && parser.getDepth() <= depth)
                break;

            if (type == XmlPullParser.END_DOCUMENT)
                break;

            if (type != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (name.equals("set")) {
                result = new AnimationSet(c, attrs);
                // The nested call consumes the set's children up to the set's closing tag, so this
                // loop resumes after the set; its return value is not needed because the children
                // were already added to the set.
                parseAnimationElements(c, parser, (AnimationSet) result, attrs);
            } else if (name.equals("alpha")) {
                result = new AlphaAnimation(c, attrs);
            } else if (name.equals("scale")) {
                result = new ScaleAnimation(c, attrs);
            } else if (name.equals("rotate")) {
                result = new RotateAnimation(c, attrs);
            } else if (name.equals("translate")) {
                result = new TranslateAnimation(c, attrs);
            } else {
                // Any other tag name is taken as a fully qualified class name with a public
                // (Context, AttributeSet) constructor; if lookup or construction throws, the
                // exception is printed and parsing continues.
                try {
                    Class<?> cls = Class.forName(name);
                    Constructor<?> constructor = cls.getConstructor(new Class[] { Context.class,
                            AttributeSet.class });
                    result = (Animation) constructor.newInstance(c, attrs);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (parent != null)
                parent.addAnimation(result);
        }

        // The last animation created directly at this nesting level, e.g. the root set when called
        // from createFromXml.
        return result;
    }

    public static Animation loadAnimation(Context context, int id) throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getAnimation(id);
            return createFromXml(context, parser);
        } catch (XmlPullParserException ex) {
            // Both parser failures become the same NotFoundException with the original exception
            // attached as cause, so callers handle a single type.
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } finally {
            if (parser != null)
                parser.close();
        }
    }
}
