// Stand-in for the platform's InitailVersionService: whether this is the initial version.
package kd.bos.portal.service;

public interface InitailVersionService {
    boolean isInitailVersion(int type);
}
