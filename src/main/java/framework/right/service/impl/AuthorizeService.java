package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IAuthorizeService;

@Service
public class AuthorizeService implements IAuthorizeService {
}
