// Stand-in for the platform's initial-version service: the setting log.initialVersion says it.
package kd.bos.portal.service;

public class InitailVersionServiceImpl implements InitailVersionService {
    @Override
    public boolean isInitailVersion(int type) {
        return Boolean.getBoolean("log.initialVersion");
    }
}
