package cn.com.seltevo.portal;

/**
 * 应用升级信息。
 */
public interface AppUpdate {
    /**
     * 是否已经是最新版本
     *
     * @return 已经是最新版本否
     */
    boolean isUpToDate();

    /**
     * 获取远程版本信息
     *
     * @return 返回远程版本号。
     */
    String getRemoteVersion();

    /**
     * 获取下载地址
     *
     * @return 返回安装包的下载地址。
     */
    String getDownloadUrl();

    /**
     * 支持的操作系统
     *
     * @return 支持的操作系统描述
     */
    String getSupportedOs();
}
