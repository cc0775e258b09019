/*
 * Builds the catalogue of image filters offered to callers, as a list of small mutable records
 * pairing a display label with a filter type string and optional parameters. configures() lists
 * each entry through the private filter() helper, which creates a record with defaults and then
 * runs an optional block that overrides only the fields that entry needs. Every call builds new
 * records and new arrays, so changing a returned record never affects a later call.
 */
package com.bellaza.imageprocessor.filter

/**
 * 打包适合外部调用的滤镜
 */
object ImageFilterMap {

    /**
     * Returns the entries in the order they are written here. Labels such as LookUp, Walking and
     * Africa appear on several entries, so the label alone does not identify an entry; the type
     * string passed second does.
     */
    fun configures(): List<FilterConfig> {
        // Entries built without a block keep the defaults: an empty id, a radio of 0.8, and null
        // ext and res.
        return arrayOf(
            filter("Origin", "IF_NORMAL_FILTER"),
            filter("Shallow", "IF_SKIN_SMOOTH_BI_FILTER"),
            filter("Meifu", "IF_MEIFU_FILTER"),
            filter("Meishi", "IF_IN_MEISHI_FILTER"),
            filter("Monroe", "IF_LIUNIAN_FILTER") {
                // Resource lists are plain file names, and one name may appear in several entries,
                // as in_overlay_map.png does here, in Hills, in Film and in Frozen.
                res = arrayOf("in_blackboard_1024.png", "in_overlay_map.png", "in_liunian_map.png")
            },
            filter("Timing", "IF_CHAPLIN_FILTER"),
            filter("LookUp", "IF_VSCO_FILM_FILTER") { res = arrayOf("vscofilmbomu.png") },
            filter("Hills", "IF_SHENXI_FILTER") {
                res = arrayOf("in_blackboard_1024.png", "in_overlay_map.png", "in_senxi_map.png")
            },
            filter("Film", "IF_JIAOPIAN_FILTER") {
                res = arrayOf(
                    "in_hudson_background.png",
                    "in_overlay_map.png",
                    "in_hudson_map.png"
                )
            },
            filter("Walking", "IF_CANNES_FILTER") { res = arrayOf("oscar.png") },
            filter("Frozen", "IF_QINGXIN_FILTER") {
                res = arrayOf(
                    "in_qingxin_vignette.png",
                    "in_overlay_map.png",
                    "in_qingxin_map.png"
                )
            },
            filter("YouYa", "IF_YOUYA_FILTER") {
                res = arrayOf("in_youya_map.png", "in_youya_gradient_map.png")
            },
            filter("LookUp", "IF_FOOD_KOUZI_FILTER") { res = arrayOf("meishiyanli.png") },
            filter("Pastel", "IF_CRAYON_FILTER"),
            filter("Skin", "IF_SHALLOW_BEAUTY_FILTER"),
            filter("LookUp", "IF_RENXIANG_NUANNUAN_FILTER") { res = arrayOf("nuannuankouzi.png") },
            filter("Xinchao", "IF_XINCHAO_FILTER") { res = arrayOf("in_xinchao_map.png", "in_vignette_map.png") },
            filter("Africa", "IF_GARDEN_FILTER") { res = arrayOf("ctcircle1.png", "plank.png") },
            filter("Morning", "IF_GLOAMING_FILTER") { res = arrayOf("morning.png") },
            filter("Forest", "IF_ETIKATE_FILTER") { res = arrayOf("lookup_miss_etikate.png") },
            filter("Walking", "IF_TINYBLUE_FILTER") { res = arrayOf("ocean.png") },
            filter("Fuji", "IF_JAPANTYPE_FILTER") { res = arrayOf("fuji.png") },
            filter("France", "IF_SWEET_PARIS_FILTER") { res = arrayOf("france.png") },
            filter("Africa", "IF_FLORIDA_FILTER") { res = arrayOf("ctcircle1.png", "africa.png") },
            filter("Wine", "IF_VINTAGE_FILTER") { res = arrayOf("cornerdark.png", "wine.png") },
            filter("Walking", "IF_HOLIDAY_FILTER") { res = arrayOf("walking.png") },
            filter("Walking", "IF_SAKURA_LOMO_FILTER") { res = arrayOf("sakura.png") },
            filter("Acient", "IF_CLASSIC_FILTER") { res = arrayOf("acient.png") },
            filter("Lemon", "IF_BACKYARD_FILTER"),
            filter("Beauty", "IF_ORDINARY_BEAUTY_FILTER"),
            filter("Cool", "IF_COLOR_BALANCE_BW_FILTER"),
            filter("Trace", "IF_RETRO_FILTER") { res = arrayOf("cornerdark.png") },

            filter("GaussianBlur", "IF_GAUSSIAN_BLUR_FILTER") { ext = floatArrayOf(100f, 100f, 100f) },
            filter("LookUp", "IF_BOPU_FILTER") { res = arrayOf("bopu.png") },
            filter("Neon", "IF_NEON_FILTER"),
            filter("Seasons", "IF_SEASONS_FILTER") {
                // Seasons and AutoEnhance both set three ext values; they differ only in the first
                // one, which is 1.1 here and 1 in AutoEnhance.
                ext = floatArrayOf(1.1f, 0.6f, 0.4f)
                res = arrayOf("cross_mapping_table_encode.jpg", "cyan_mapping_table_encode.jpg")
            },
            filter("JapanStyle", "IF_JAPANSTYLE_FILTER") { res = arrayOf("jstylemap.png") },
            filter("AutoEnhance", "IF_AUTOENHANCE_FILTER") {
                // Replaces the default radio of 0.8 with a single 0, while keeping it a
                // one-element array like the default.
                radio = floatArrayOf(0f)
                ext = floatArrayOf(1f, 0.6f, 0.4f)
                res = arrayOf("skin_white.png", "saturation.png")
            },

            filter("Meiyan", "IF_MEIYAN_FILTER"),

            filter("BigEyes", "distort_Default"),
            filter("BigHead", "IF_BIGHEAD_FILTER"),
            filter("DistortSharpFace", "IF_DISTORTSHARPFACE_FILTER"),
            filter("DistortPullFace", "IF_DISTORTPULLFACE_FILTER"),
            filter("DistortDragonGirl", "IF_DISTORTDRAGONGIRL_FILTER"),
            filter("DistortDeer", "distort_XiaoLu"),
            filter("DistortBear", "distort_XiaoXiong"),
            filter("DistortPig", "distort_ZhuZhu"),
            filter("MeiyanBackNew", "IF_MEIYANBACKNEW_FILTER"),

            filter("LookUp", "IF_FERSHBEAUTY_FILTER") { res = arrayOf("fresh_beauty.png") },
            filter("Gray", "IF_BLACKWHITE_FILTER") { radio = floatArrayOf(2.4f) },
            filter("GrayCartoon", "IF_GRAYCARTOON_FILTER"),
            filter("BeautyWithLevels", "IF_MEIYAN_LEVEL_FILTER") {
                // Like Gray's 2.4, this value replaces the default radio, so any entry without its
                // own radio reports 0.8.
                radio = floatArrayOf(2f)
                res = arrayOf("b612_table.png")
            },

            filter("DistortPigNew", "distort_ZhuZhu_New"),
            filter("DistortDeerNew", "distort_XiaoLu_New"),
            filter("DistortDefaultNew", "distort_Default_New"),
            filter("DistortBearNew", "distort_XiaoXiong_New")
        ).toList()
    }

    /* The display label is stored as the config's name, the filter type as its display. */
    private fun filter(
        display: String, name: String,
        init: (FilterConfig.() -> Unit)? = null
    ): FilterConfig {
        // apply hands back the same record after the block runs, so the block changes the very
        // record that is returned.
        return FilterConfig(display, name).apply {
            // When no block is given, init is null and the safe call skips it, leaving every
            // optional field at its default.
            init?.invoke(this)
        }
    }

    /**
     * As a data class, its equals and hashCode compare the array fields by reference, not by
     * content. Two records with equal-looking arrays from separate configures() calls therefore
     * compare as unequal.
     */
    data class FilterConfig(
        val name: String,
        val display: String,

        var id: IntArray = intArrayOf(), /* integer array id. */
        var radio: FloatArray = floatArrayOf(0.8f), /*  float array radio. */
        var ext: FloatArray? = null,
        var res: Array<String>? = null /*  string array res path. */
    )
}
