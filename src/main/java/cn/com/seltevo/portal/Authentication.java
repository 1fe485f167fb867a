/*
 * Gives read access to a nonce and a challenge string.
 */
package cn.com.seltevo.portal;

/**
 * 服务器发出的挑战。
 */
public interface Authentication {
    String getNonce();

    String getChallenge();
}
