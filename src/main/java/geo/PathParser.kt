package geo

/**
 * 地理线路解析器
 *
 */
object PathParser {
    /**
     * 解析专门的 string 从而构建 path
     *
     * ## 字符串格式
     *
     *      路径 ::= 任意前缀 "(" 坐标点列表 ")" 任意后缀
     *
     *      坐标点列表 ::= 坐标点 | 坐标点 "," 坐标点列表
     *
     *      坐标点 ::= 经度 " " 纬度
     *
     *      经度 ::= RealString
     *
     *      纬度 ::= RealString
     *
     * @param s [String] 字符串
     * @return [List] {@code <}[GeoLocation]{@code >} 对应的 path
     * @throw [IllegalArgumentException] 无法解析的 string
     *
     */
    fun parse(s: String): List<GeoLocation> {
        val list: MutableList<GeoLocation> = mutableListOf()
        val left = s.indexOf('(')
        val right = s.indexOf(')', left + 1)
        if (left == -1 || right == -1) throw IllegalArgumentException("bad string")
        val locationString = s.substring(left + 1, right)
        // Empty parentheses give one empty entry, which fails the size check below.
        locationString.split(Regex(",")).forEach {
            // Control characters and spaces are trimmed, and empty pieces from repeated spaces are
            // dropped.
            val locStrPair = it.trim { ch -> ch <= ' ' }.split(Regex(" "))
            val locPair = locStrPair.filter { item -> item.isNotEmpty() }.map { item ->
                try {
                    item.toDouble()
                } catch (e: NumberFormatException) {
                    throw IllegalArgumentException("bad string")
                }
            }
            if (locPair.size != 2) throw IllegalArgumentException("bad string")
            // Input gives longitude first, so "(116.4 39.9)" yields latitude 39.9 and longitude
            // 116.4.
            list += GeoLocation(locPair[1], locPair[0])
        }
        return list
    }
}
