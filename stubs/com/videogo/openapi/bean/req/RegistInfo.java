// Stand-in for the camera cloud SDK's registration request; a caller's subclass adds the fields.
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class RegistInfo extends BaseInfo {
}
