package geo

/**
 * 地理位置定义
 *
 * Abstraction Function:
 *   一个地理位置由经度、纬度、方向和海拔高度组成。
 *
 * @param latitude 纬度(北纬)
 * @param longitude 经度(东经)
 * @param bearing 方向(正北为基准,顺时针旋转)
 * @param altitude 海拔高度
 * @param accuracy 精度
 * @param elapsedRealtime 时间戳
 * @param provider 定位资源
 *
 */
data class GeoLocation @JvmOverloads constructor(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val bearing: Double = 0.0,
    val altitude: Double = 0.0,
    val accuracy: Float? = 0.0f,
    val elapsedRealtime: Long = 0L,
    val provider: String? = null,
) {
    /*
     * latitude:
     *   北半球的纬度范围是(0.0,90.0],其中0.0为赤道。
     *   南半球的纬度范围是[-90,0)。
     *   -90为南极点；90为北极点。
     */

    /*
     * longitude:
     *   本初子午线向东到反子午线的180度范围是正数，
     *   本初子午线向西到反子午线的180度范围是负数。
     */

    /*
     * bearing:
     *   正北为基准，顺时针的偏移角
     */

    /*
     * altitude:
     *   海平面基准
     */

    /*
     * accuracy:
     *   可能为null
     */

    /*
     * provider:
     *   可以为null
     */
}
