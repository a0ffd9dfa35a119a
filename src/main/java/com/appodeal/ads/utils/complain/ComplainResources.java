/*
 * Provides the text and the pressed-state visuals for the complaint views. getLocalizedStrings
 * chooses a seven-entry string array from the default locale's language, maps kk and be to ru, and
 * falls back to en. The two factory methods build a StateListDrawable and a ColorStateList that
 * switch between a normal color and a pressed color.
 */
package com.appodeal.ads.utils.complain;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;
import java.util.Locale;

public class ComplainResources {

    /**
     * Every array holds the same seven entries in the same order: provider label, report title,
     * question, the two reasons in buildReport's 0 and 1 order, success message, and opt-out
     * label.
     */
    public static String[] getLocalizedStrings() {
        String language = Locale.getDefault().getLanguage();
        if (language == null) {
            language = "en";
        } else if (language.equals("kk") || language.equals("be")) {
            language = "ru";
        }

        // The map is rebuilt on every call.
        HashMap<String, String[]> strings = new HashMap<>();
        strings.put("en", new String[]{"Provider:", "Report this ad", "What was wrong with this ad?", "Defective", "Abusive", "Report was successfully sent to Example Ads.\nWe’ll review this ad ASAP. Thanks!", "Opt Out"});
        strings.put("ru", new String[]{"Название сети:", "Пожаловаться", "Что не так с этой рекламой?", "Дефект", "Оскорбляющая", "Сообщение успешно отправлено в Example Ads.\nМы уже рассматриваем Вашу жалобу. Спасибо!", "Отказаться"});
        strings.put("es", new String[]{"Proveedor:", "Informar sobre este anuncio", "¿Qué fue mal en este anuncio?", "Defectuoso", "Abusivo", "El informe ha sido enviado a Example Ads.\nLo revisaremos lo más pronto possible. Gracias!", "Optar por no"});
        strings.put("uk", new String[]{"Провайдер:", "Поскаржитися на оголошення", "Що не так з цим оголошенням?", "Дефектний", "Образливе", "Ваше повідомлення успішно відправлене до Example Ads.\nМи переглянемо вашу скаргу якомога швидше. Дякуємо!", "Відмовитися"});
        strings.put("fr", new String[]{"Fournisseur:", "Rapport cette annonce", "Quel était le problème avec cette annonce?", "Défectueux", "Abusif", "Le rapport a eté envoyé a Example Ads.\nNous passons en revue le plus tôt possible. Merci!", "Se désengager"});
        strings.put("zh", new String[]{"提供者:", "关于这个广告的报告", "这个广告有什么毛病?", "缺陷", "滥用的", "报告已经送到 Example Ads.\n我们会尽快审查这一广告. 谢谢!", "選擇退出"});

        // Languages that are not listed get null from the map and fall back to the English array.
        String strings_[] = strings.get(language);
        if (strings_ == null || strings_.length <= 0) {
            strings_ = strings.get("en");
        }
        return strings_;
    }

    public static StateListDrawable createStateDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // When the press ends, the pressed color fades out over 200 ms.
        drawable.setExitFadeDuration(200);
        // StateListDrawable uses the first entry that matches, so the pressed entry must come
        // before the empty catch-all entry.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        // A negative attribute means "not pressed", and the order of these states pairs with the
        // order of the colors array.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed}
        };
        return new ColorStateList(states, new int[]{normalColor, pressedColor});
    }
}
